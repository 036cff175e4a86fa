/*
 * A constant switch: isUnlockAll returns false in every build.
 */
package com.ko.android.debug;

public final class DebugConfig {
	private DebugConfig() {
	}

	/** Products are never unlocked without a purchase. */
	public static boolean isUnlockAll() {
		return false;
	}
}
