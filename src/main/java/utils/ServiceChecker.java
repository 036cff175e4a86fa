/*
 * Two independent yes-or-no checks against a context, neither of which throws for a missing
 * service or package.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks for the services billing and the store rely on.
 */
public final class ServiceChecker {
	private ServiceChecker() {
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isGooglePlayServicesAvailable(Context context) {
		try {
			// Only asks whether the Google Play services package is installed. A
			// NameNotFoundException means it is not, and its version or state is never checked.
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
