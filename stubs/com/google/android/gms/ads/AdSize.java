// Stand-in for Google Mobile Ads' AdSize: a banner's width and height in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
	/** Full width, height chosen by the screen. */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** A banner as wide as width dp, 50 to 90 dp high. */
	public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
		return new AdSize(width, Math.max(50, Math.min(90, Math.round(width * 0.15f))));
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
