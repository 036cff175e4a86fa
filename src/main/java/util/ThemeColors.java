/*
 * A pass-through to Context.getColor, which throws Resources.NotFoundException for an unknown
 * resource id.
 */
package util;

import android.content.Context;

/**
 * Resolves a colour resource against the context's theme.
 */
public final class ThemeColors {
	private ThemeColors() {
	}

	public static int getColor(Context context, int colorRes) {
		return context.getColor(colorRes);
	}
}
