/*
 * Sends messages to Log.d under the tag DebugLog, only when debug.enabled is set.
 */
package com.ko.android.debug;

import android.util.Log;

/**
 * Logs only when debugging is on.
 */
public final class DebugLog {
	private DebugLog() {
	}

	public static void log(String message) {
		if (DebugFlags.isEnabled()) {
			Log.d("DebugLog", message);
		}
	}
}
