/*
 * Implemented by whatever waits for the subscription list to finish loading.
 */
package app.subscription

import com.android.billingclient.api.SkuDetails

/** Gets the member subscriptions' details, or null when they could not be loaded. */
interface LoadFinishedListener {
    fun onLoadFinished(skuDetails: List<SkuDetails>?)
}
