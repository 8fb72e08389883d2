/*
 * Resolves a colour resource id to a packed ARGB int through ContextCompat.
 */
package media.teaching.pabulam.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class GetResources {

    public static int getColor(Context context, int colourRes) {
        return ContextCompat.getColor(context, colourRes);
    }
}
