/*
 * Writes a bitmap to URLString.RootImagePathHide plus FilePath, creating parent folders as needed.
 * It uses PNG when the extension is exactly ".png" and JPEG at quality 100 otherwise, returning
 * true on success and false after logging a file error.
 */
package media.teaching.pabulam.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StoreImageFromBitmap {


    public static boolean storeImage(Bitmap bitmap , String FilePath) {

        FilePath = URLString.RootImagePathHide + FilePath;
        // Example: "img/a.png" gives folder RootImagePathHide+"img", name "a.png" and type ".png".
        // The name needs a dot, otherwise lastIndexOf returns -1 and substring throws. The type
        // test is case-sensitive, so ".PNG" is written as JPEG.
        int index = FilePath.lastIndexOf("/");
        String path = FilePath.substring(0, index);
        String FileName = FilePath.substring(index + 1, FilePath.length());
        index = FileName.lastIndexOf(".");
        String FileType = FileName.substring(index, FileName.length());


        File root = new File(path);
        if (!root.exists()) {
            root.mkdirs();
        }

        try {

            String FileName2 = root.toString() + '/' + FileName;
            OutputStream fOut = new FileOutputStream(FileName2);
            BufferedOutputStream bos = new BufferedOutputStream(fOut);

            if (!FileType.equals(".png"))
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            else
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

            bos.flush();
            bos.close();
            return true;
        } catch (FileNotFoundException e) {
            Log.e("Error", e.toString());
        } catch (IOException e) {
            Log.e("Error", e.toString());
        }
        return false;
    }


}
