/*
 * Wraps one BillingClient for subscription purchases. create builds the client and starts
 * connecting; when setup succeeds, onBillingSetupFinished queries the subscription details and the
 * current purchases. Both results reach the listener, with null standing for failure. refresh
 * queries the purchases again, reconnecting first when the client is not ready, and queues a
 * callback that runs once that query answers. Purchases made through launchBillingFlow come back
 * in onPurchasesUpdated.
 */
package com.ko.android.iab2.play.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's one Play Billing connection. Once connected it loads the member subscriptions and the
 * purchases; results and purchase updates go to the one listener.
 */
public class BillingClientLifecycle implements PurchasesUpdatedListener, BillingClientStateListener {

	public interface Listener {
		void onSkuDetailsLoaded(List<SkuDetails> skuDetails);

		void onPurchasesLoaded(List<Purchase> purchases);

		void onPurchasesUpdated(boolean ok, List<Purchase> purchases);
	}

	private static final List<String> SUBSCRIPTION_SKUS = Arrays.asList(
			"com.or.gept.cet4.vocabulary.member1",
			"com.or.gept.cet4.vocabulary.member2",
			"com.or.gept.cet4.vocabulary.member3");

	/**
	 * Only getInstance reads or replaces it, under the class lock.
	 */
	private static BillingClientLifecycle instance;

	private final Context context;
	/**
	 * Callbacks from refresh(done), waiting for the next purchase query to answer.
	 */
	private final List<Runnable> purchaseWaiters = new ArrayList<>();
	private BillingClient billingClient;
	private Listener listener;

	private BillingClientLifecycle(Context context) {
		this.context = context;
	}

	/** One per application: a new application starts with a new connection. */
	public static synchronized BillingClientLifecycle getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Example: two activities of one app get the same object, while a different application
		// context gets a new one with no client and no listener.
		if (instance == null || instance.context != app) {
			instance = new BillingClientLifecycle(app);
		}
		return instance;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** Connects; the SKU details and the purchases are queried once the connection is set up. */
	public void create() {
		// The client is built once and kept until destroy, after which create can build a new one
		// to reconnect.
		if (billingClient == null) {
			billingClient = BillingClient.newBuilder(context).setListener(this).build();
		}
		if (!billingClient.isReady()) {
			billingClient.startConnection(this);
		}
	}

	public void destroy() {
		if (billingClient != null) {
			billingClient.endConnection();
			billingClient = null;
		}
	}

	public boolean isAvailable() {
		return billingClient != null && billingClient.isReady();
	}

	/** Reloads the purchases. */
	public void refresh() {
		refresh(null);
	}

	/** Reloads the purchases; done runs on the main looper after the listener has them. */
	public void refresh(Runnable done) {
		if (done != null) {
			purchaseWaiters.add(done);
		}
		if (isAvailable()) {
			queryPurchases();
		} else {
			create();
		}
	}

	@Override
	public void onBillingSetupFinished(BillingResult result) {
		// On any other response nothing is queried, so queued waiters stay until a later refresh
		// finds the client ready.
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			querySkuDetails();
			queryPurchases();
		}
	}

	public void querySkuDetails() {
		if (!isAvailable()) {
			// When not connected, create starts the connection and setup queries the details
			// itself, so this call returns without sending a request.
			create();
			return;
		}
		SkuDetailsParams params = SkuDetailsParams.newBuilder()
				.setSkusList(SUBSCRIPTION_SKUS)
				.setType(BillingClient.SkuType.SUBS)
				.build();
		billingClient.querySkuDetailsAsync(params, (result, skuDetails) -> {
			if (listener != null) {
				listener.onSkuDetailsLoaded(
						result.getResponseCode() == BillingClient.BillingResponseCode.OK ? skuDetails : null);
			}
		});
	}

	private void queryPurchases() {
		billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, purchases) -> {
			if (listener != null) {
				listener.onPurchasesLoaded(
						result.getResponseCode() == BillingClient.BillingResponseCode.OK ? purchases : null);
			}
			Handler handler = new Handler(Looper.getMainLooper());
			// Waiters run after the listener, in the order they were queued, whether or not the
			// query succeeded.
			for (Runnable done : purchaseWaiters) {
				handler.post(done);
			}
			purchaseWaiters.clear();
		});
	}

	public int launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!isAvailable()) {
			// Returns this code without opening the flow when the client is not ready.
			return BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
		}
		return billingClient.launchBillingFlow(activity, params).getResponseCode();
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		if (listener != null) {
			// ok needs both an OK code and a non-null list; the list is passed along even when ok
			// is false.
			listener.onPurchasesUpdated(
					result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null, purchases);
		}
	}
}
