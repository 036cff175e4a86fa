/*
 * Thin wrappers over android.util.Log, all under one tag, at verbose, debug and info levels.
 */
package com.ko.android.debug;

import android.util.Log;

/**
 * Developer log.
 */
public final class Logger {
	private static final String TAG = "Debug";

	private Logger() {
	}

	/** Logs the calling method's name. */
	public static void log() {
		// Element 0 is log itself, so element 1 is the method that called it.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		Log.v(TAG, caller.getClassName() + "." + caller.getMethodName());
	}

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}
}
