/*
 * Returns the device's ANDROID_ID setting. The "" + turns a null result into the text "null".
 */
package media.teaching.pabulam.utils;

import android.content.Context;
import android.provider.Settings;

public class GetDetails {

    public static String getAndroidId(Context context) {
        return "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
