/*
 * Reads the app's own manifest version through the package manager, looking up its own package
 * name with no extra flags.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {
	/** The versionName of the manifest, or "" when the package can't be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
