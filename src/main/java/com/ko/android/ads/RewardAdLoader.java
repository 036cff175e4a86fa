/*
 * Holds at most one loaded rewarded ad for the process and runs at most one load at a time. loadAd
 * fills rewardedAd. When the ad arrives, it is shown on a screen that asked through show and is
 * still open; otherwise the load listener set by AdController runs. take empties the slot, so each
 * ad is shown once and the next loadAd starts a fresh request.
 */
package com.ko.android.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ko.android.debug.DebugFlags;
import com.ko.android.debug.Logger;

import java.lang.ref.WeakReference;

/**
 * Loads and keeps the one rewarded ad of the process. AdController shows it on the card screen;
 * show(Activity) shows it on its own, loading it first when none is ready.
 */
public class RewardAdLoader {

	public static String rewardedAdUnitId = "YOUR_REWARDED_AD_UNIT_ID";

	private static final RewardAdLoader instance = new RewardAdLoader();

	private Context context;
	private RewardedAd rewardedAd;
	private boolean loading;
	private Runnable loadListener;
	private WeakReference<Activity> showWhenLoaded;

	public static RewardAdLoader getInstance() {
		return instance;
	}

	/** A cached ad belongs to the application that loaded it. */
	public void init(Context context) {
		Context app = context.getApplicationContext();
		// A different application context clears the cached ad and the loading flag, since both
		// belonged to the old one.
		if (app != this.context) {
			this.context = app;
			rewardedAd = null;
			loading = false;
		}
	}

	public void loadAd(Activity activity) {
		init(activity);
		// Repeated calls while an ad is ready or on its way do nothing.
		if (rewardedAd != null || loading) {
			return;
		}
		loading = true;
		// Google's public test rewarded unit
		String adUnitId = DebugFlags.isTestMode() ? "ca-app-pub-3940256099942544/5224354917" : rewardedAdUnitId;
		RewardedAd.load(context, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
			@Override
			public void onAdLoaded(RewardedAd ad) {
				loading = false;
				rewardedAd = ad;
				Activity waiting = showWhenLoaded != null ? showWhenLoaded.get() : null;
				showWhenLoaded = null;
				// A waiting screen that is finishing or gone is skipped; the ad then stays cached
				// and the listener hears of it instead.
				if (waiting != null && !waiting.isFinishing()) {
					show(waiting);
				} else if (loadListener != null) {
					loadListener.run();
				}
			}

			@Override
			public void onAdFailedToLoad(LoadAdError error) {
				loading = false;
				// A failed load drops the pending show request, so a later show must ask again.
				showWhenLoaded = null;
				Logger.log("Rewarded ad failed to load: " + error.getCode() + " " + error.getMessage());
			}
		});
	}

	/** Shows the ready ad, or loads one and shows it when it arrives. */
	public void show(Activity activity) {
		init(activity);
		if (rewardedAd != null) {
			AdController.getInstance().show(activity, null);
		} else {
			showWhenLoaded = new WeakReference<>(activity);
			loadAd(activity);
		}
	}

	boolean isLoaded() {
		return rewardedAd != null;
	}

	/** Hands the ready ad out once: a rewarded ad shows only once. */
	RewardedAd take() {
		RewardedAd ad = rewardedAd;
		rewardedAd = null;
		return ad;
	}

	void setLoadListener(Runnable listener) {
		loadListener = listener;
	}
}
