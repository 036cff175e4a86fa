// Stand-in for Google Mobile Ads' FullScreenContentCallback: a full-screen ad shown and dismissed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
	public void onAdShowedFullScreenContent() {
	}

	public void onAdDismissedFullScreenContent() {
	}
}
