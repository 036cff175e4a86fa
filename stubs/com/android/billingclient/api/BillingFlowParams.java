// Stand-in for Play Billing's BillingFlowParams (with SubscriptionUpdateParams).
package com.android.billingclient.api;

public final class BillingFlowParams {
	SkuDetails skuDetails;
	SubscriptionUpdateParams updateParams;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private final BillingFlowParams params = new BillingFlowParams();

		public Builder setSkuDetails(SkuDetails skuDetails) {
			params.skuDetails = skuDetails;
			return this;
		}

		public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams updateParams) {
			params.updateParams = updateParams;
			return this;
		}

		public BillingFlowParams build() {
			return params;
		}
	}

	public static final class SubscriptionUpdateParams {
		String oldPurchaseToken;

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final SubscriptionUpdateParams params = new SubscriptionUpdateParams();

			public Builder setOldPurchaseToken(String token) {
				params.oldPurchaseToken = token;
				return this;
			}

			public SubscriptionUpdateParams build() {
				return params;
			}
		}
	}
}
