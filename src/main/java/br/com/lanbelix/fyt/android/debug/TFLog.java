/*
 * Static wrappers that pass each level's tag, message and throwable straight to android.util.Log.
 */
package br.com.lanbelix.fyt.android.debug;

import android.util.Log;

public class TFLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
