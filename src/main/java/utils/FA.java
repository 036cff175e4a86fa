/*
 * Both methods write info lines under the tag FA: quiz gives "event: value" and logEvent gives
 * "event: param=value", so ("done", "score", "7") logs "done: score=7".
 */
package utils;

import android.util.Log;

/** Quiz analytics events, written to the Android log. */
public class FA {

	public static void quiz(String event, String value) {
		Log.i("FA", event + ": " + value);
	}

	public static void logEvent(String event, String param, String value) {
		Log.i("FA", event + ": " + param + "=" + value);
	}
}
