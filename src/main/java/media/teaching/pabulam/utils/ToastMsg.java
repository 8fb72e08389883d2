/*
 * Shows a toast at the top centre, offset 50 pixels down. IntExit equal to 1 picks the short
 * duration; any other value picks the long one.
 */
package media.teaching.pabulam.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastMsg {
	public static void mToastMsg(Context mContext,String Msg1,int IntExit) 
	{
		if (IntExit==1)
		{
			Toast mToast = Toast.makeText(mContext,Msg1, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.TOP|Gravity.CENTER,0,50);
			mToast.show();
		}
		else 
		{
			Toast mToast = Toast.makeText(mContext,Msg1, Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.TOP|Gravity.CENTER,0,50);
			mToast.show();
		}
		
	
	}
}
