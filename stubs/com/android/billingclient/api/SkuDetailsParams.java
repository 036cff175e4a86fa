// Stand-in for Play Billing's SkuDetailsParams (SKU list and type).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {
	final List<String> skus = new ArrayList<>();
	String type;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private final SkuDetailsParams params = new SkuDetailsParams();

		public Builder setSkusList(List<String> skus) {
			params.skus.addAll(skus);
			return this;
		}

		public Builder setType(String type) {
			params.type = type;
			return this;
		}

		/**
		 * Builds without checks, while Play Billing's build() throws when the SKU type or SKU list
		 * is missing.
		 */
		public SkuDetailsParams build() {
			return params;
		}
	}
}
