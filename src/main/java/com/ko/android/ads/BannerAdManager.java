/*
 * Process-wide singleton that builds AdMob AdView instances and adds them to a caller's container.
 * loadBannerAd makes a new adaptive-width banner on every call and returns it; the caller owns it
 * and later passes it to destroyAd. loadMediumRectangleAd caches one medium rectangle in the
 * instance and returns it on repeat calls until destroyCachedAd clears it. Ad unit IDs are public
 * static fields, so they can be set before any load.
 */
package com.ko.android.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ko.android.debug.DebugFlags;

import net.ConnectivityUtils;

public class BannerAdManager {

	public static String  bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
	public static String mediumRectAdUnitId = "YOUR_MEDIUM_RECT_AD_UNIT_ID";
	public static String  secondaryAdUnitId =  "YOUR_SECONDARY_AD_UNIT_ID";

	public static String  alternateBannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
	public static String tertiaryAdUnitId =  "YOUR_TERTIARY_AD_UNIT_ID";

	private static BannerAdManager instance = new BannerAdManager();

	private AdView adView;

	public static BannerAdManager getInstance() {
		return instance;
	}

	/**
	 * The unit ID is picked in order: the default, then the regional alternate, then test mode,
	 * which overrides both. The view is built on the application context and its listener is
	 * attached after loadAd is called.
	 */
	public AdView loadBannerAd(Activity activity, ViewGroup vg, AdListener adListener) {
		AdView localBannerAd = new AdView(activity.getApplicationContext());
		localBannerAd.setAdSize(createAdaptiveSize(vg.getContext()));

		String adUnitId = bannerAdUnitId;

		if (ConnectivityUtils.isAlternateRegion(activity)) {
			adUnitId = alternateBannerAdUnitId;
		}

		// Google's public test banner unit
		if (DebugFlags.isTestMode()) {
			adUnitId = "ca-app-pub-3940256099942544/6300978111";
		}

		localBannerAd.setAdUnitId(adUnitId);
		vg.addView(localBannerAd);

		AdRequest adRequest = new AdRequest.Builder().build();
		localBannerAd.loadAd(adRequest);
		localBannerAd.setAdListener(adListener);

		return localBannerAd;
	}

	private static AdSize createAdaptiveSize(Context context) {
		WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (windowmanager != null) {
			Display display = windowmanager.getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);
			float widthPixels = outMetrics.widthPixels;
			float density = outMetrics.density;
			// Converts pixels to dp for the adaptive size: for example, 1080 px at density 2.625
			// gives 411 dp, because the cast truncates.
			int adWidth = (int) (widthPixels / density);
			return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(context, adWidth);
		}

		// Used only when no WindowManager is available to measure the screen width.
		return AdSize.SMART_BANNER;
	}

	public AdView loadMediumRectangleAd(Activity activity, ViewGroup vg, AdListener adListener) {
		// A cached view is returned without being added to vg, and this call's listener is not
		// attached to it.
		if (adView != null) {
			return adView;
		}

		AdView localAdView = new AdView(activity.getApplicationContext());
		adView = localAdView;

		localAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		localAdView.setAdUnitId(mediumRectAdUnitId);
		vg.addView(localAdView);

		AdRequest adRequest = new AdRequest.Builder().build();
		localAdView.loadAd(adRequest);

		localAdView.setAdListener(adListener);

		return localAdView;
	}

	/**
	 * The listener is cleared before destroy so no callback reaches a destroyed view; a null
	 * argument is ignored.
	 */
	public void destroyAd(AdView ad) {
		if (ad != null) {
			ad.setAdListener(null);
			ad.destroy();
		}
	}

	public void destroyCachedAd() {
		if (adView != null) {
			adView.setAdListener(null);
			adView.destroy();
			adView = null;
		}
	}


}
