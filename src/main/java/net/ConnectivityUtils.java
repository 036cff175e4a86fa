/*
 * Decides from the device's locale whether it gets the alternate ad unit.
 */
package net;

import android.app.Activity;

import com.ko.toeic.categoryword.R;

import java.util.Arrays;

/** Region checks for choosing the ad unit. */
public final class ConnectivityUtils {

	private ConnectivityUtils() {
	}

	/** True when the device's country is one of res/values/ads.xml ad_alternate_regions. */
	public static boolean isAlternateRegion(Activity activity) {
		// Takes the first locale's country code and matches it exactly against the resource list.
		String country = activity.getResources().getConfiguration().getLocales().get(0).getCountry();
		return Arrays.asList(activity.getResources().getStringArray(R.array.ad_alternate_regions)).contains(country);
	}
}
