/*
 * Reads the boolean "enabled" from private preferences on every call, so a value written elsewhere
 * takes effect at the next check.
 */
package utils;

import android.content.Context;

/** A switch kept in the "FeatureFlag" preferences; off unless set. */
public class FeatureFlag {

	public static boolean isEnabled(Context context) {
		return context.getSharedPreferences("FeatureFlag", Context.MODE_PRIVATE).getBoolean("enabled", false);
	}
}
