/*
 * Fetches an image with a blocking HttpURLConnection and decodes it into a Bitmap, so it must run
 * off the main thread.
 */
package media.teaching.pabulam.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImage {

    /**
     * The image at the address, or null when it can't be fetched or decoded.
     */
    public static Bitmap DownloagImg(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Thirty seconds to connect, and thirty seconds for each wait for data while reading.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                // Runs after try-with-resources has closed the stream, on both success and
                // failure.
                connection.disconnect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
