/*
 * The single callback through which a purchase flow reports its outcome.
 */
package app.subscription

/** Told the end of a purchase flow: the bought sku and true, or null and false. */
interface PurchaseFinishedListener {
    fun onPurchaseFinished(sku: String?, purchased: Boolean)
}
