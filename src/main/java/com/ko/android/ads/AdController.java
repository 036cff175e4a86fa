/*
 * Connects one screen to the shared rewarded ad held by RewardAdLoader. loadRewardedVideo binds
 * the screen and its listener and asks the loader to report or fetch an ad. pause, resume and
 * destroy follow the screen's lifecycle: a load report is held back while paused, and destroy
 * detaches the screen. showAd takes the ready ad out of the loader and shows it; once the ad
 * closes, the earned amount goes to ProgressTracker and the next ad is loaded.
 */
package com.ko.android.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.lang.ref.WeakReference;

import progress.ProgressTracker;

/**
 * Rewarded video for the screen that asked for it: tells its listener when an ad is ready, shown,
 * earned and hidden. A reward earned adds free plays after the ad is hidden.
 */
public class AdController {

	public interface RewardListener {
		void onHide();

		void onShow();

		void onEncouraged();

		void onAdLoaded();
	}

	private static final AdController instance = new AdController();

	/**
	 * Held weakly so the singleton does not keep a finished screen alive.
	 */
	private WeakReference<Activity> activityRef;
	private RewardListener listener;
	private boolean paused;
	private boolean loadedWhilePaused;

	public static AdController getInstance() {
		return instance;
	}

	public void loadRewardedVideo(Activity activity, RewardListener listener) {
		activityRef = new WeakReference<>(activity);
		this.listener = listener;
		RewardAdLoader loader = RewardAdLoader.getInstance();
		// Registered before the check, so an ad that finishes loading later also reaches this
		// screen.
		loader.setLoadListener(this::onLoaded);
		if (loader.isLoaded()) {
			// The screen is still being created: tell it after its onCreate.
			new Handler(Looper.getMainLooper()).post(this::onLoaded);
		} else {
			loader.loadAd(activity);
		}
	}

	private void onLoaded() {
		if (paused) {
			loadedWhilePaused = true;
		} else if (listener != null) {
			listener.onAdLoaded();
		}
	}

	/** True when a loaded ad is ready to show. */
	public boolean isAdVisible() {
		return RewardAdLoader.getInstance().isLoaded();
	}

	public void showAd() {
		Activity activity = activityRef != null ? activityRef.get() : null;
		if (activity != null && isAdVisible()) {
			show(activity, listener);
		}
	}

	void show(Activity activity, final RewardListener showListener) {
		final RewardedAd ad = RewardAdLoader.getInstance().take();
		// An array so the reward callback can set it; it stays 0 when the ad is closed before a
		// reward, and then nothing is added.
		final int[] earned = {0};
		ad.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdShowedFullScreenContent() {
				if (showListener != null) {
					showListener.onShow();
				}
			}

			@Override
			public void onAdDismissedFullScreenContent() {
				if (showListener != null) {
					showListener.onHide();
				}
				if (earned[0] > 0) {
					ProgressTracker.getInstance().addReward(earned[0]);
				}
				// The shown ad was taken out of the loader, so a fresh one is fetched for the next
				// show.
				RewardAdLoader.getInstance().loadAd(activity);
			}
		});
		ad.show(activity, reward -> {
			earned[0] = reward.getAmount();
			if (showListener != null) {
				showListener.onEncouraged();
			}
		});
	}

	/** While paused, a newly loaded ad is reported on resume. */
	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		if (loadedWhilePaused) {
			loadedWhilePaused = false;
			onLoaded();
		}
	}

	/** The screen is gone: its listener is dropped; a loaded ad stays for the next screen. */
	public void destroy() {
		listener = null;
		activityRef = null;
		paused = false;
		loadedWhilePaused = false;
		RewardAdLoader.getInstance().setLoadListener(null);
	}
}
