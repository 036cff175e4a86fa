// Stand-in for Play Billing's Purchase: a subscription bought on the stand-in account.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
	public interface PurchaseState {
		int PURCHASED = 1;
	}

	private final String sku;
	private final String purchaseToken;
	private final long purchaseTime;

	Purchase(String sku, String purchaseToken, long purchaseTime) {
		this.sku = sku;
		this.purchaseToken = purchaseToken;
		this.purchaseTime = purchaseTime;
	}

	public List<String> getProducts() {
		return Collections.singletonList(sku);
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public int getPurchaseState() {
		// Always PURCHASED in this stub; a Play Billing purchase can also be pending or in an
		// unspecified state.
		return PurchaseState.PURCHASED;
	}

	/** Subscriptions renew until cancelled; the stand-in cancels none. */
	public boolean isAutoRenewing() {
		return true;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}
}
