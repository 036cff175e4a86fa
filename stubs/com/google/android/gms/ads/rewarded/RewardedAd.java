// Stand-in for Google Mobile Ads' RewardedAd: it loads on the main looper, shows, and is dismissed; its reward is earned only through a test's own call.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
	private static LoadAdError nextError;
	private static RewardedAd showing;

	private FullScreenContentCallback callback;
	private OnUserEarnedRewardListener rewardListener;

	private RewardedAd() {
	}

	public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
		// The context, ad unit ID and request are ignored; with no queued error, every load
		// succeeds.
		final LoadAdError error = nextError;
		nextError = null;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (error != null) {
				loadCallback.onAdFailedToLoad(error);
			} else {
				loadCallback.onAdLoaded(new RewardedAd());
			}
		});
	}

	/** A test's own call: the next load fails with this error. */
	public static void failNextLoad(LoadAdError error) {
		nextError = error;
	}

	/** A test's own call: the ad on screen now, or null. */
	public static RewardedAd getShowing() {
		return showing;
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	public void show(Activity activity, OnUserEarnedRewardListener listener) {
		rewardListener = listener;
		// No ad screen opens and the activity is unused; the ad stays showing until dismiss() is
		// called.
		showing = this;
		if (callback != null) {
			callback.onAdShowedFullScreenContent();
		}
	}

	/** A test's own call: the user watched the ad to its end and earns amount. */
	public void earnReward(int amount) {
		if (showing == this) {
			rewardListener.onUserEarnedReward(() -> amount);
		}
	}

	/** A test's own call: the user closes the ad. */
	public void dismiss() {
		if (showing == this) {
			showing = null;
			if (callback != null) {
				callback.onAdDismissedFullScreenContent();
			}
		}
	}
}
