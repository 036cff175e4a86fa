/*
 * Every entry point writes one info-level line under the tag EventLogger. logEvent writes the
 * event name alone. The other public methods differ only in the value type they accept, and all of
 * them go through log.
 */
package util;

import android.util.Log;

import java.util.Map;

/**
 * Usage events, written to the Android log.
 */
public final class EventLogger {
	private static final String TAG = "EventLogger";

	private EventLogger() {
	}

	public static void logEvent(String event) {
		Log.i(TAG, event);
	}

	public static void logAction(String event, String action) {
		log(event, action);
	}

	public static void logContent(String event, String content) {
		log(event, content);
	}

	public static void logWordEvent(String event, String wordKey) {
		log(event, wordKey);
	}

	public static void logValue(String event, Object value) {
		log(event, value);
	}

	public static void logSwitch(String event, boolean on) {
		log(event, on);
	}

	public static void logParams(String event, Map params) {
		log(event, params);
	}

	/**
	 * Joins event and value as "event: value". Concatenation renders the value with
	 * String.valueOf, so a null value prints as "null" and a boolean as "true" or "false".
	 */
	private static void log(String event, Object value) {
		Log.i(TAG, event + ": " + value);
	}
}
