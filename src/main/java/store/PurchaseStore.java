/*
 * Saves one subscription record in the private "PurchaseStore" preferences and rebuilds it on
 * request. updatePurchase overwrites all four keys. currentPurchase treats a stored sku as the
 * sign that a record exists.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;

import com.ko.toeic.categoryword.common.TEApplication;

/** Keeps the current member subscription across starts, in the application's SharedPreferences. */
public class PurchaseStore {
	public static final PurchaseStore instance = new PurchaseStore();

	private static final String KEY_SKU = "sku";
	private static final String KEY_EXPIRY = "expiry";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_SOURCE = "source";

	private PurchaseStore() {
	}

	private SharedPreferences prefs() {
		return TEApplication.ApplicationContext.getSharedPreferences("PurchaseStore", Context.MODE_PRIVATE);
	}

	/** The record replaces the current one. */
	public void updatePurchase(PurchaseRecord record) {
		// apply writes to disk asynchronously, but currentPurchase sees the new values
		// immediately.
		prefs().edit()
				.putString(KEY_SKU, record.sku())
				.putLong(KEY_EXPIRY, record.getExpiryMillis())
				.putString(KEY_TOKEN, record.getPurchaseToken())
				.putString(KEY_SOURCE, record.getSource())
				.apply();
	}

	/** The last stored record, active or not; null when none was ever stored. */
	public PurchaseRecord currentPurchase() {
		SharedPreferences prefs = prefs();
		String sku = prefs.getString(KEY_SKU, null);
		if (sku == null) {
			return null;
		}
		// A missing expiry reads as 0, which makes the rebuilt record inactive.
		return new PurchaseRecord(sku, prefs.getLong(KEY_EXPIRY, 0), prefs.getString(KEY_TOKEN, null),
				prefs.getString(KEY_SOURCE, null));
	}
}
