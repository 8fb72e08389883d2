/*
 * Reads a whole file into memory and returns it as single-line Base64 text through
 * Base64.encodeBytes.
 */
package media.teaching.pabulam.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class EncodeImage {

    /**
     * The file's contents as Base64 text, or "" when it can't be read.
     */
    public static String encodeFile(String path) {
        // Any failure, such as a missing file, gives "", and so does an empty file, so callers
        // cannot tell the two apart.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeBytes(out.toByteArray());
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }
}
