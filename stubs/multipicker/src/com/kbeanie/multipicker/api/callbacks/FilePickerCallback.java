/*
 * Stand-in for the kbeanie multipicker library (not served by any registry here): only the
 * members that the class-work and message screens call.
 */
package com.kbeanie.multipicker.api.callbacks;

import com.kbeanie.multipicker.api.entity.ChosenFile;

import java.util.List;

public interface FilePickerCallback {

    void onFilesChosen(List<ChosenFile> files);

    void onError(String message);
}
