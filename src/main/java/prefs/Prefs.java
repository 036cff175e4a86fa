/*
 * Static helpers that read and write boolean flags in the context's private "Prefs" file. A
 * missing key reads as false. Writes use apply, so they reach disk asynchronously.
 */
package prefs;

import android.content.Context;

/** Small flags kept in the app's "Prefs" shared preferences. */
public class Prefs {
	private static final String NAME = "Prefs";

	public static boolean getBoolean(String key, Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void putBoolean(String key, boolean value, Context context) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}
}
