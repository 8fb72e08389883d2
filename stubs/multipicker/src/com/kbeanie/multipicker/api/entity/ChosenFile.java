/*
 * Stand-in for the kbeanie multipicker library (not served by any registry here): a picked file
 * as a readable local path.
 */
package com.kbeanie.multipicker.api.entity;

public class ChosenFile {

    private final String originalPath;

    public ChosenFile(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
