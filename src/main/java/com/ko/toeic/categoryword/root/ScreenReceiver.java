/*
 * The receiver runs for each broadcast it is registered for and sends the action to
 * NotificationCenter for any subscriber.
 */
package com.ko.toeic.categoryword.root;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core.NotificationCenter;

/**
 * Posts each screen off, screen on and unlock on the bus, with the action as both key and
 * payload. wasScreenOff is true from a screen off until the next unlock.
 */
public class ScreenReceiver extends BroadcastReceiver {

	public static boolean wasScreenOff;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			// Set before the post, so subscribers to the screen-off event already see true.
			wasScreenOff = true;
		}
		NotificationCenter.getInstance().post(action, action);
		// Cleared only after the post, so subscribers to the unlock event still see true. A
		// screen-on broadcast leaves the flag unchanged.
		if (Intent.ACTION_USER_PRESENT.equals(action)) {
			wasScreenOff = false;
		}
	}
}
