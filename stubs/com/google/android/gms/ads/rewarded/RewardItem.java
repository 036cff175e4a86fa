// Stand-in for Google Mobile Ads' RewardItem: the amount a watched ad earns.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
	int getAmount();
}
