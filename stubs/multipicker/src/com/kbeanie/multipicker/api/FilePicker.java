/*
 * Stand-in for the kbeanie multipicker library (not served by any registry here): only the
 * members that the class-work and message screens call. It asks the system for a document and
 * hands back a readable local copy of it.
 */
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class FilePicker {

    /** The request code the callers test in onActivityResult. */
    public static final int PICK_FILE = 7555;

    private final Activity activity;
    private FilePickerCallback callback;

    public FilePicker(Activity activity) {
        this.activity = activity;
    }

    public void setFilePickerCallback(FilePickerCallback callback) {
        this.callback = callback;
    }

    public void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, PICK_FILE);
    }

    /**
     * Turns the system's answer into a local file under the app's cache, keeping its name, and
     * hands it to the callback.
     */
    public void submit(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            callback.onError("No file chosen");
            return;
        }
        try {
            if ("file".equals(uri.getScheme())) {
                callback.onFilesChosen(Collections.singletonList(new ChosenFile(uri.getPath())));
                return;
            }
            File folder = new File(activity.getCacheDir(), "picked");
            folder.mkdirs();
            File copy = new File(folder, displayName(uri));
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            callback.onFilesChosen(Collections.singletonList(new ChosenFile(copy.getAbsolutePath())));
        } catch (Exception ex) {
            callback.onError("" + ex.getMessage());
        }
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return new File(cursor.getString(0)).getName();
            }
        } catch (Exception ignored) {
            // Fall back to the uri's own name below.
        }
        return new File("" + uri.getLastPathSegment()).getName();
    }
}
