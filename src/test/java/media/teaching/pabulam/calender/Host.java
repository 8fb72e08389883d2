package media.teaching.pabulam.calender;

import android.app.DownloadManager;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * The host's download manager and media scanner as a device runs them for this app.
 */
public final class Host {

    private Host() {
    }

    /**
     * Downloads as for an app that targets SDK 28 with legacy storage: any folder under external
     * storage is a destination, made when missing (Robolectric's own request accepts only the
     * standard folders, as for apps that target SDK 29 and later).
     */
    @Implements(DownloadManager.Request.class)
    public static class DownloadRequest extends ShadowDownloadManager.ShadowRequest {

        @RealObject
        DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File folder = new File(Environment.getExternalStorageDirectory(), dirType);
            folder.mkdirs();
            return request.setDestinationUri(Uri.fromFile(new File(folder, subPath)));
        }
    }

    /** The media scanner: reports each scanned file back with its uri. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                if (callback != null) {
                    callback.onScanCompleted(path, Uri.fromFile(new File(path)));
                }
            }
        }
    }
}
