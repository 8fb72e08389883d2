/*
 * Stand-in for the support library's ExifInterface (com.android.support:exifinterface is not
 * served by any registry here), which Picasso reads a local file's orientation with: only the
 * members Picasso calls, handed on to the framework's android.media.ExifInterface.
 */
package android.support.media;

import java.io.IOException;

public class ExifInterface {

    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
