package media.teaching.pabulam.utils;

public class Base64 {

    /**
     * Base64 text of the bytes, on one line.
     */
    public static String encodeBytes(byte[] bytes) {
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }
}
