/*
 * Writes the premium status and expiry text from AdManager to the debug log, and does nothing
 * while debug.enabled is off.
 */
package com.ko.android.debug;

import android.util.Log;

import ads.AdManager;

public final class DebugHelper {
	private DebugHelper() {
	}

	/** Logs the membership state when debugging is on. */
	public static void dump() {
		if (DebugFlags.isEnabled()) {
			Log.d("DebugHelper", "premium=" + AdManager.getInstance().isPremium() + " expiry=" + AdManager.getInstance().expiryDateText());
		}
	}
}
