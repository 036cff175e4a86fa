// Stand-in for Google Mobile Ads' AdView: a plain banner view whose load succeeds on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private static LoadAdError nextError;

	private AdListener adListener;
	private String adUnitId;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	/** A test's own call: the next banner load fails with this error. */
	public static void failNextLoad(LoadAdError error) {
		nextError = error;
	}

	/** A full-width size (width -1) sets no minimum width: the view stays as wide as its container. */
	public void setAdSize(AdSize size) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth(Math.round(Math.max(0, size.getWidth()) * density));
		setMinimumHeight(Math.round(size.getHeight() * density));
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/** The result reaches the listener set by then, on the main looper. */
	public void loadAd(AdRequest request) {
		// No check that the ad size and unit ID were set, unlike the SDK, which throws
		// IllegalStateException; with no queued error, every load succeeds.
		final LoadAdError error = nextError;
		nextError = null;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (destroyed || adListener == null) {
				return;
			}
			if (error != null) {
				adListener.onAdFailedToLoad(error);
			} else {
				// A grey background stands in for ad content; nothing is fetched.
				setBackgroundColor(Color.LTGRAY);
				adListener.onAdLoaded();
			}
		});
	}

	public void destroy() {
		destroyed = true;
		adListener = null;
	}
}
