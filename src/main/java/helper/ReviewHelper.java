/*
 * Sends the user to the app's store listing, found by package name. The market: URI is tried
 * first. When no installed app can handle it, the same listing opens on the store's web site.
 */
package helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Opens the app's page in the store, or on the store's web site when no store app is there. */
public class ReviewHelper {
	private static final ReviewHelper instance = new ReviewHelper();

	public static ReviewHelper getInstance() {
		return instance;
	}

	public void requestReview(Activity activity) {
		String id = activity.getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id));
		}
		activity.startActivity(intent);
	}
}
