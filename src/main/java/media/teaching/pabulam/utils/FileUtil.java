package media.teaching.pabulam.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

public class FileUtil {

    /**
     * The file-system path of a storage tree uri ("primary:" is the primary storage, any other
     * volume id is mounted under /storage), or null when the uri is not a tree.
     */
    public static String getFullPathFromTreeUri(Uri treeUri, Context context) {
        if (treeUri == null) {
            return null;
        }
        try {
            String[] parts = DocumentsContract.getTreeDocumentId(treeUri).split(":", 2);
            String volume = "primary".equalsIgnoreCase(parts[0])
                    ? Environment.getExternalStorageDirectory().getPath()
                    : "/storage/" + parts[0];
            String path = parts.length > 1 ? parts[1] : "";
            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            return path.isEmpty() ? volume : volume + "/" + path;
        } catch (Exception ex) {
            return null;
        }
    }
}
