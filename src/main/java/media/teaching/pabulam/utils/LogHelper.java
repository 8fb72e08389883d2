/*
 * Splits long messages into chunks of maxLogSize characters and writes each chunk as a separate
 * Android log entry at warn, error, debug, info or verbose level. No single entry is longer than
 * maxLogSize.
 */
package media.teaching.pabulam.utils;

import android.util.Log;

public class LogHelper {
	/**
	 * This field is public and mutable, and all five methods read it. A value of 0 makes the
	 * division in each loop throw ArithmeticException.
	 */
	public static int maxLogSize = 1000;

	/**
	 * Warnings
	 */
	public static void w(String tag, String error) {
		// Example: a 2500-character message gives i = 0..2 and the slices [0,1000), [1000,2000)
		// and [2000,2500). A length that is an exact multiple, such as 2000, logs one extra empty
		// entry, and a null message throws NullPointerException.
		for (int i = 0; i <= error.length() / maxLogSize; i++) {
			int start = i * maxLogSize;
			int end = (i + 1) * maxLogSize;
			end = end > error.length() ? error.length() : end;
			Log.w(tag, error.substring(start, end));
		}
	}

	public static void e(String tag, String error) {
		for (int i = 0; i <= error.length() / maxLogSize; i++) {
			int start = i * maxLogSize;
			int end = (i + 1) * maxLogSize;
			end = end > error.length() ? error.length() : end;
			Log.e(tag, error.substring(start, end));
		}
	}

	public static void d(String tag, String error) {
		for (int i = 0; i <= error.length() / maxLogSize; i++) {
			int start = i * maxLogSize;
			int end = (i + 1) * maxLogSize;
			end = end > error.length() ? error.length() : end;
			Log.d(tag, error.substring(start, end));
		}
	}

	public static void i(String tag, String error) {
		for (int i = 0; i <= error.length() / maxLogSize; i++) {
			int start = i * maxLogSize;
			int end = (i + 1) * maxLogSize;
			end = end > error.length() ? error.length() : end;
			Log.i(tag, error.substring(start, end));
		}
	}

	public static void v(String tag, String error) {
		for (int i = 0; i <= error.length() / maxLogSize; i++) {
			int start = i * maxLogSize;
			int end = (i + 1) * maxLogSize;
			end = end > error.length() ? error.length() : end;
			Log.v(tag, error.substring(start, end));
		}
	}
}
