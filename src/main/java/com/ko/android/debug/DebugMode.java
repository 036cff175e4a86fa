/*
 * Reports debug mode from the debug.build flag, not from debug.mode.
 */
package com.ko.android.debug;

public final class DebugMode {
	private DebugMode() {
	}

	public static boolean isEnabled() {
		return DebugFlags.isDebugBuild();
	}
}
