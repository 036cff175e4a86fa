/*
 * Sends messages either to toasts or to the log under the tag Logger. toast and the resource-id
 * info show a short toast on the application context that TEApplication holds, and showMessage
 * places a long toast under a view. The String info, log and warn write at info, debug and warning
 * level, while print goes to standard output.
 */
package utils;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ko.toeic.categoryword.common.TEApplication;

/**
 * Messages for the user (toasts) and for the log.
 */
public final class Logger {
	private static final String TAG = "Logger";

	private Logger() {
	}

	public static void toast(int resId) {
		Toast.makeText(TEApplication.ApplicationContext, resId, Toast.LENGTH_SHORT).show();
	}

	public static void toast(String text) {
		Toast.makeText(TEApplication.ApplicationContext, text, Toast.LENGTH_SHORT).show();
	}

	/** A longer message shown next to the anchor. */
	public static void showMessage(View anchor, String text) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Toast toast = Toast.makeText(anchor.getContext(), text, Toast.LENGTH_LONG);
		// Screen coordinates put the toast's top-left corner at the anchor's left edge, one anchor
		// height below its top. An anchor at (40, 200) with height 50 gives (40, 250).
		toast.setGravity(android.view.Gravity.TOP | android.view.Gravity.START, location[0], location[1] + anchor.getHeight());
		toast.show();
	}

	/** A user-visible message from a string resource. */
	public static void info(int resId) {
		toast(resId);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void print(String message) {
		System.out.println(message);
	}

	public static void warn(String message) {
		Log.w(TAG, message);
	}
}
