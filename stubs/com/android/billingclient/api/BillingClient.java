// Stand-in for Play Billing's BillingClient (5.x-7.x shape): a local catalogue of the three member subscriptions and an account without purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Answers like Play would on a device whose account owns nothing: the purchase flow is cancelled
 * by the user. Only {@link #addTestPurchase(String, long)}, a test's own call, buys a subscription.
 * Results arrive on the main looper, as Play delivers them.
 */
public final class BillingClient {

	public interface BillingResponseCode {
		int SERVICE_DISCONNECTED = -1;
		int OK = 0;
		int USER_CANCELED = 1;
	}

	public interface SkuType {
		String INAPP = "inapp";
		String SUBS = "subs";
	}

	private static final List<SkuDetails> CATALOGUE = Arrays.asList(
			new SkuDetails("com.or.gept.cet4.vocabulary.member1", "$2.99", "P1M"),
			new SkuDetails("com.or.gept.cet4.vocabulary.member2", "$7.99", "P3M"),
			new SkuDetails("com.or.gept.cet4.vocabulary.member3", "$24.99", "P1Y"));

	/** The purchases of the account, one list per application (process). */
	private static final Map<Context, List<Purchase>> accounts = new WeakHashMap<>();
	private static BillingClient connected;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final PurchasesUpdatedListener listener;
	private boolean ready;

	private BillingClient(Context context, PurchasesUpdatedListener listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	public static final class Builder {
		private final Context context;
		private PurchasesUpdatedListener listener;

		Builder(Context context) {
			this.context = context;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(context, listener);
		}
	}

	/**
	 * A test's own call: the user bought sku at purchaseTime (epoch ms). The purchase is added to the
	 * account of the connected client and reported through its PurchasesUpdatedListener.
	 */
	public static Purchase addTestPurchase(String sku, long purchaseTime) {
		BillingClient client = connected;
		if (client == null || find(sku) == null) {
			throw new IllegalStateException("no connection or unknown sku " + sku);
		}
		Purchase purchase = new Purchase(sku, UUID.randomUUID().toString(), purchaseTime);
		client.purchases().add(purchase);
		client.handler.post(() -> client.listener.onPurchasesUpdated(result(BillingResponseCode.OK),
				new ArrayList<>(Arrays.asList(purchase))));
		return purchase;
	}

	public void startConnection(BillingClientStateListener stateListener) {
		ready = true;
		connected = this;
		handler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
	}

	public void endConnection() {
		ready = false;
		if (connected == this) {
			connected = null;
		}
	}

	public boolean isReady() {
		return ready;
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
		List<SkuDetails> found = new ArrayList<>();
		if (SkuType.SUBS.equals(params.type)) {
			for (String sku : params.skus) {
				SkuDetails details = find(sku);
				if (details != null) {
					found.add(details);
				}
			}
		}
		BillingResult result = result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
		handler.post(() -> responseListener.onSkuDetailsResponse(result, ready ? found : null));
	}

	public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
		List<Purchase> owned = new ArrayList<>();
		if (ready && SkuType.SUBS.equals(skuType)) {
			owned.addAll(purchases());
		}
		BillingResult result = result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
		handler.post(() -> responseListener.onQueryPurchasesResponse(result, owned));
	}

	/** Opens the purchase sheet; the user cancels it. */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!ready) {
			return result(BillingResponseCode.SERVICE_DISCONNECTED);
		}
		handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
		return result(BillingResponseCode.OK);
	}

	private List<Purchase> purchases() {
		synchronized (accounts) {
			List<Purchase> list = accounts.get(context);
			if (list == null) {
				list = new ArrayList<>();
				accounts.put(context, list);
			}
			return list;
		}
	}

	private static SkuDetails find(String sku) {
		for (SkuDetails details : CATALOGUE) {
			if (details.getSku().equals(sku)) {
				return details;
			}
		}
		return null;
	}

	private static BillingResult result(int code) {
		return new BillingResult(code);
	}
}
