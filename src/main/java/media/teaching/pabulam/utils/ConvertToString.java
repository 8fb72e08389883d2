/*
 * Drains an input stream into memory and decodes the bytes as UTF-8 text.
 */
package media.teaching.pabulam.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConvertToString {

    /**
     * Reads the whole stream as UTF-8 text.
     */
    public static String convertDate(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads 8 KB at a time until read returns -1. The stream is not closed here, so the caller
        // still owns it.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
