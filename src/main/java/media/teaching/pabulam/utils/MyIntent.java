package media.teaching.pabulam.utils;

import android.app.Activity;
import android.content.Intent;

public class MyIntent {

    /**
     * Starts the given screen. The caller decides whether to finish itself.
     */
    public static void Goto(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
