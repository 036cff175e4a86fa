/*
 * Derives one permission from the test-mode flag alone.
 */
package com.ko.android.debug;

public final class DebugChecker {
	private DebugChecker() {
	}

	/** The member page is not offered in test mode. */
	public static boolean isAllowed() {
		return !DebugFlags.isTestMode();
	}
}
