/*
 * Shows one image in a full-screen, title-less dialog using a TouchImageView. The image is loaded
 * from a local file, a URL or a supplied bitmap, as chosen by the mode number.
 */
package media.teaching.pabulam.calender;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.squareup.picasso.Picasso;

import java.io.File;

import media.teaching.pabulam.utils.TouchImageView;

public class ImageZoom_Dialog extends Dialog {
    public Activity c;
    Bitmap BM;
    TouchImageView img_fullscreen;
    String mUrl = "";
    int is = 0;

    /**
     * The constructor only stores its arguments; onCreate reads them. A mode other than 1, 2 or 3
     * leaves the view empty.
     */
    public ImageZoom_Dialog(Activity c, String url, int i, Bitmap bitmap) {
        super( c );
        this.c = c;
        this.mUrl = url;
        this.is = i;
        this.BM = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.fullscreenimage_dialog );
        getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT );
        img_fullscreen = (TouchImageView) findViewById( R.id.img_fullscreen );

        // 1: local file path, 2: remote URL, 3: bitmap passed in
        if (is == Integer.parseInt( "1" )) {
            File imgFile = new File( mUrl );
            // If the file does not exist, nothing is loaded and the view stays blank.
            if (imgFile.exists()) {
                Picasso.get().load( imgFile ).into( img_fullscreen );
            }
        } else if (is == Integer.parseInt( "2" )) {
            // Only spaces are encoded, as %20, before Picasso loads the URL; other characters pass
            // through unchanged.
            mUrl = mUrl.replace( " ", "%20" );
            Picasso.get().load( mUrl ).into( img_fullscreen );

        } else if (is == Integer.parseInt( "3" )) {
            img_fullscreen.setImageBitmap( BM );
        }
    }
}
