/*
 * Ties the debug check and the StrictMode setup to the debug.build flag.
 */
package com.ko.android.debug;

import android.os.StrictMode;

public final class DebugUtil {
	private DebugUtil() {
	}

	public static boolean isDebug() {
		return DebugFlags.isDebugBuild();
	}

	/** In debug builds, reports slow work on the main thread to the log. */
	public static void initTools() {
		if (DebugFlags.isDebugBuild()) {
			// Every thread-policy check is turned on, and violations are only logged.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
		}
	}
}
