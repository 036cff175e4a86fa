/*
 * Holds one subscription as stored, built by PurchaseStore and written back field by field.
 * isActive compares the expiry with the wall clock on each call, so a record becomes inactive by
 * itself once the expiry passes. An expiry of 0 is never active.
 */
package store;

/** A member subscription as the store keeps it: the sku, when it ends, its token and where it came from. */
public class PurchaseRecord {
	private final String sku;
	private final long expiryMillis;
	private final String purchaseToken;
	private final String source;

	public PurchaseRecord(String sku, long expiryMillis, String purchaseToken, String source) {
		this.sku = sku;
		this.expiryMillis = expiryMillis;
		this.purchaseToken = purchaseToken;
		this.source = source;
	}

	public String sku() {
		return sku;
	}

	public long getExpiryMillis() {
		return expiryMillis;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public String getSource() {
		return source;
	}

	/** True until the expiry passes. */
	public boolean isActive() {
		return expiryMillis > System.currentTimeMillis();
	}
}
