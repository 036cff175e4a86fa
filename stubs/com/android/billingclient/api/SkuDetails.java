// Stand-in for Play Billing's SkuDetails: one product of the stand-in catalogue.
package com.android.billingclient.api;

public final class SkuDetails {
	private final String sku;
	private final String price;
	private final String subscriptionPeriod;

	SkuDetails(String sku, String price, String subscriptionPeriod) {
		this.sku = sku;
		this.price = price;
		this.subscriptionPeriod = subscriptionPeriod;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}

	/** ISO 8601 period, e.g. P1M. */
	public String getSubscriptionPeriod() {
		return subscriptionPeriod;
	}
}
