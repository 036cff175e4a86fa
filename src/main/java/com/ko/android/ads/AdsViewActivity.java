/*
 * Abstract base activity that places a banner ad in a container supplied by a subclass, can
 * preload a rewarded video, and tears both down with the activity lifecycle. onCreate hides the
 * container. If ads are allowed and nothing is unlocked, it asks BannerAdManager for a banner
 * whose listener shows the container on load and hides it on failure. It also registers a weak
 * observer so that a member status change calls removeAd. Subclasses switch features through
 * needShowAds and needLoadRewardedVideoAds and react through the empty on... hooks. onPause and
 * onResume forward to AdController only when rewarded video is enabled.
 */
package com.ko.android.ads;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ko.android.common.SuperActivity;
import com.ko.android.debug.DebugFlags;
import ads.AdManager;
import core.NotificationCenter;
import app.product.ProductManager;

import java.lang.ref.WeakReference;

public abstract class AdsViewActivity extends SuperActivity  {

	protected AdView adView = null;
	private WeakStatusListener statusListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (needShowAds()) {
			View rootView = getAdRootView();
			if (rootView != null && rootView.findViewById(R.id.adViewContainer) != null) {
				final ViewGroup adtainer =
						(ViewGroup) rootView.findViewById(R.id.adViewContainer);
				// The container starts hidden so no empty ad space shows; only onAdLoaded makes it
				// visible.
				adtainer.setVisibility(View.GONE);

				if (DebugFlags.isAdsEnabled()) {
					if (!ProductManager.getInstance().hasAnyUnlocked()
							&& AdManager.getInstance().isAdEnabled()) {
						// The listener checks adView on every callback, so once removeAd or
						// onDestroy sets it to null, late callbacks neither show the container nor
						// fire the hooks.
						adView = BannerAdManager.getInstance().loadBannerAd(this,
								adtainer,
								new LoggingAdListener() {
									@Override
									public void onAdReady() {
										// onAdReady arrives from LoggingAdListener's delayed post
										// and can run after the banner was removed, hence the null
										// check.
										if (adView != null) {
											super.onAdReady();
											onAdViewShow();
										}
									}

									@Override
									public void onAdFailedToLoad(LoadAdError err) {
										if (adView != null) {
											adtainer.setVisibility(View.GONE);
											onAdViewHide();
											super.onAdFailedToLoad(err);
										}
									}

									@Override
									public void onAdLoaded() {
										if (adView != null) {
											adtainer.setVisibility(View.VISIBLE);

											super.onAdLoaded();
										}
									}
								});
					} else {
						adtainer.setVisibility(View.GONE);
					}

				}
			}
		}

		// The rewarded path uses the same unlock and ad-enabled test but ignores needShowAds and
		// DebugFlags. RewardAdLoader is initialised before any rewarded load.
		if (!ProductManager.getInstance().hasAnyUnlocked()
				&& AdManager.getInstance().isAdEnabled()) {
			RewardAdLoader.getInstance().init(getApplicationContext());

			//start load ahead before onResume...

			if (needLoadRewardedVideoAds()) {
				AdController.getInstance().loadRewardedVideo(this,
						new AdController.RewardListener() {
							@Override
							public void onHide() {
								onRewardAdHide();
							}

							@Override
							public void onShow() {
								onRewardAdShow();
							}

							@Override
							public void onEncouraged() {
								onRewardAdEncouraged();
							}

							@Override
							public void onAdLoaded() {
								onRewardAdLoaded();
							}
						});
			}
		}

		// The bus holds only a weak wrapper, so a finished activity is not kept alive; onDestroy
		// removes it.
		statusListener = new WeakStatusListener(this);
		// The same listener object must be passed to removeObserver in onDestroy, which is why it
		// is kept in a field.
		NotificationCenter.getInstance().addObserver("Member.status.changed", statusListener);
	}

	private static class WeakStatusListener implements NotificationCenter.Observer {
		WeakReference activityRef;

		WeakStatusListener(AdsViewActivity activity) {
			this.activityRef = new WeakReference(activity);
		}

		@Override
		public void onNotified(String event, Object data) {
			// This must be the same event name registered in onCreate, or status changes never
			// reach removeAd.
			if (event.equals("Member.status.changed")) {
				if (activityRef != null) {
					if (activityRef.get() != null) {
						((AdsViewActivity)activityRef.get()).removeAd();
					}
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		// These conditions mirror onCreate, so banners are torn down only on the path that could
		// have created them. destroyCachedAd also clears the medium rectangle that the shared
		// manager keeps across activities.
		if (needShowAds()) {
			if (DebugFlags.isAdsEnabled() ) {
				BannerAdManager.getInstance().destroyAd(adView);
				adView = null;
				BannerAdManager.getInstance().destroyCachedAd();
			}
		}

		if (needLoadRewardedVideoAds()) {
			AdController.getInstance().destroy();
		}
		NotificationCenter.getInstance().removeObserver(statusListener);

		super.onDestroy();

	}

	@Override
	protected void onPause() {

		super.onPause();

		if (needLoadRewardedVideoAds()) {
			AdController.getInstance().pause();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (needLoadRewardedVideoAds()) {
			AdController.getInstance().resume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (needLoadRewardedVideoAds()) {
		}
	}

	/**
	 * By default a banner is shown and no rewarded video is loaded; subclasses override these to
	 * change that.
	 */
	protected boolean needShowAds() {
		return true;
	}

	protected boolean needLoadRewardedVideoAds() {
		return false;
	}


	protected void onAdViewShow() {

	}

	protected void onAdViewHide() {

	}

	protected void onRewardAdLoaded() {

	}

	protected void onRewardAdShow() {

	}

	protected void onRewardAdHide() {

	}

	protected void onRewardAdEncouraged() {

	}

	/**
	 * Hides the container and destroys the banner, then nulls adView so pending listener callbacks
	 * become no-ops. If the root view or container is missing, nothing is done and the banner
	 * stays.
	 */
	public void removeAd() {
		View rootView = getAdRootView();
		if (rootView != null && rootView.findViewById(R.id.adViewContainer) != null) {
			ViewGroup adViewContainer = (ViewGroup) rootView.findViewById(R.id.adViewContainer);
			adViewContainer.setVisibility(View.GONE);
			BannerAdManager.getInstance().destroyAd(adView);
			adView = null;

		}
	}


	/**
	 * should return  your root view, a view that contains ad container view,
	 * <p>
	 * The ad container view must have id "adViewContainer"
	 *
	 * @return a View.
	 */
	protected abstract ViewGroup getAdRootView();
}
