/*
 * Colours the activity's status bar from a colour resource on API 21 and later, and does nothing
 * on older versions.
 */
package media.teaching.pabulam.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class SetStatusBar {

    public static void set(Activity activity, int colourRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without this flag the window does not draw the bar background, so setStatusBarColor
            // would have no effect.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(GetResources.getColor(activity, colourRes));
        }
    }
}
