/*
 * Wraps the shared billing lifecycle object to load subscription product details, start purchase
 * or replacement flows, and store the expiry of owned auto-renewing subscriptions in
 * PurchaseStore. startConnection registers this object as the lifecycle listener. Lifecycle
 * callbacks then cache SKU details for the load listener, turn loaded purchases into expiry
 * records, and report purchase updates to the purchase listener. Each callback's work is posted to
 * the main thread, so the cached lists are written there. Listeners are held weakly, and only the
 * last one passed of each kind gets results.
 */
package app.subscription

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.ko.android.debug.DebugFlags
import com.ko.android.iab2.play.billing.BillingClientLifecycle
import com.ko.toeic.categoryword.common.TEApplication
import com.sb.modules.subscription.SubscriptionInfoManager
import store.PurchaseRecord
import store.PurchaseStore
import utils.ServiceChecker
import utils.Logger
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date

class SubscriptionBillingManager : BillingClientLifecycle.Listener {

    // region Properties
    private var skuDetailsList: List<SkuDetails>? = null
    /**
     * Last purchases given to handlePurchases; launchPurchaseFlow checks it to spot a SKU that is
     * already owned.
     */
    private var purchaseList: List<Purchase>? = null
    /**
     * A weak reference lets a listener such as an Activity be collected; each new load replaces
     * the previous listener.
     */
    private var loadListenerRef: WeakReference<LoadFinishedListener>? = null
    private var purchaseListenerRef: WeakReference<PurchaseFinishedListener>? = null
    // endregion

    // region Methods
    private fun getBillingLifecycle(): BillingClientLifecycle {
        // Looked up on every call with the application context, so no activity context is held by
        // the lifecycle.
        return BillingClientLifecycle.getInstance(TEApplication.ApplicationContext)
    }

    fun refreshBilling() {
        getBillingLifecycle().refresh()
    }

    /**
     * Every product on every purchase gets an expiry lookup, and a record is written only when one
     * is found. Purchases handled before skuDetailsList is filled find no details and produce no
     * records.
     */
    private fun handlePurchases(purchases: List<Purchase>?) {
        purchaseList = purchases
        if (purchases != null) {
            for (purchase in purchases) {
                for (sku in purchase.products) {
                    val expiry = findSubscriptionExpiry(sku, purchases, skuDetailsList)
                    if (expiry != null) {
                        val subscriptionExpiryTime: Long = expiry.time
                        val record = PurchaseRecord(sku, subscriptionExpiryTime, purchase.purchaseToken, "play")
                        PurchaseStore.instance.updatePurchase(record)
                    }
                }
            }
        }
    }

    fun isBillingAvailable(): Boolean {
        val billingLifecycle = getBillingLifecycle()
        if (!billingLifecycle.isAvailable()) {
            Logger.log("Google play subscription is not usable")
            return false
        }
        return true
    }

    fun startConnection() {
        // The listener is set before create so callbacks raised by create reach this object;
        // endConnection destroys first and clears the listener after.
        getBillingLifecycle().setListener(this)
        getBillingLifecycle().create()
    }

    fun endConnection() {
        getBillingLifecycle().destroy()
        getBillingLifecycle().setListener(null)
    }

    fun getSkuDetails(): List<SkuDetails>? {
        return skuDetailsList
    }

    /**
     * With a cache, the listener is called at once, and with forceRefresh it may be called a
     * second time from onSkuDetailsLoaded. Without a cache, it is called only from that callback.
     */
    fun loadSubscriptions(forceRefresh: Boolean, loadFinishedListener: LoadFinishedListener) {
        loadListenerRef = WeakReference(loadFinishedListener)
        val skuDetailsList = this.skuDetailsList
        if (skuDetailsList != null) {
            loadFinishedListener.onLoadFinished(skuDetailsList)
            if (forceRefresh) {
                getBillingLifecycle().querySkuDetails()
            }
        } else {
            getBillingLifecycle().querySkuDetails()
        }
    }

    fun openSubscriptionSettings(fromActivity: Activity) {
        val intent = Intent("android.intent.action.VIEW")
        intent.data = Uri.parse("https://play.google.com/store/account/subscriptions")
        fromActivity.startActivity(intent)
    }

    fun launchPurchaseFlow(sku: String, activity: Activity, purchaseFinishedListener: PurchaseFinishedListener) {
        purchaseListenerRef = WeakReference(purchaseFinishedListener)

        // An owned SKU is only logged, and the flow still goes ahead.
        if (containsSku(purchaseList, sku)) {
            Log.e("Billing", "You cannot buy a SKU that is already owned: $sku. This is an error in the application trying to use Google Play Billing.")
        }
        val skuDetailsList = this.skuDetailsList
        // If details are not loaded or the SKU is not among them, nothing launches and the
        // purchase listener is never called.
        if (skuDetailsList != null) {
            val skuDetails = skuDetailsList.firstOrNull { skuDetails -> skuDetails.sku == sku }
            if (skuDetails != null) {
                val builder = BillingFlowParams.newBuilder()
                builder.setSkuDetails(skuDetails)
                val record = PurchaseStore.instance.currentPurchase()
                // An active stored purchase with a token turns this flow into a replacement of
                // that subscription.
                if (record != null && record.isActive()) {
                    val tokenToReplace = record.purchaseToken
                    if (tokenToReplace != null) {
                        val updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(tokenToReplace)
                            .build()
                        builder.setSubscriptionUpdateParams(updateParams)
                    }
                }

                getBillingLifecycle().launchBillingFlow(activity, builder.build())
            }
        }
    }
// endregion

    override fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails>?) {
        runOnMain {
            this.skuDetailsList = skuDetailsList
            loadListenerRef?.get()?.onLoadFinished(skuDetailsList)
        }
    }

    override fun onPurchasesLoaded(purchases: List<Purchase>?) {
        runOnMain {
            handlePurchases(purchases)
        }
    }

    override fun onPurchasesUpdated(ok: Boolean, purchases: List<Purchase>?) {
        // Success is judged only by whether the list has a first purchase, and only its first
        // product is reported.
        val purchase = purchases?.firstOrNull()
        runOnMain {
            if (purchase != null) {
                purchaseListenerRef?.get()?.onPurchaseFinished(purchase.products.firstOrNull(), true)

                // The sync runs only when the network is reachable at the time of the update.
                if (ServiceChecker.isNetworkAvailable(TEApplication.ApplicationContext))
                    SubscriptionInfoManager.instance.sync()
            } else {
                purchaseListenerRef?.get()?.onPurchaseFinished(null, false)
            }
        }
    }

    // region Utils
    private fun runOnMain(block: () -> Unit) {
        // Posting defers the block even when already on the main thread, so listener calls always
        // arrive asynchronously.
        Handler(Looper.getMainLooper()).post { block() }
    }

    /**
     * The expiry is found by stepping forward from the purchase time one billing period at a time
     * until the result is no longer before now. For example, a P1W purchase made 10 days ago steps
     * to 7 days, which is still past, then to 14 days, so it returns 4 days ahead. Only a
     * purchased, auto-renewing entry counts.
     */
    private fun findSubscriptionExpiry(sku: String, purchases: List<Purchase>?, skuDetails: List<SkuDetails>?): Date? {
        val purchase = purchases?.firstOrNull { purchase ->
            purchase.products.any { it == sku } && purchase.purchaseState == Purchase.PurchaseState.PURCHASED && purchase.isAutoRenewing
        }
        val skuDetail = skuDetails?.firstOrNull { skuDetail -> skuDetail.sku == sku }
        if (purchase != null && skuDetail != null) {

            val purchaseDate = Date(purchase.purchaseTime)
            val calendar = Calendar.getInstance()
            calendar.time = purchaseDate
            val now = Date()

            // A purchase time that is not before now is returned unchanged.
            while (calendar.time.before(now)) {

                // Debug mode shrinks periods to minutes. A P3M purchase made 25 minutes ago steps
                // to 10, 20, then 30 minutes and expires 5 minutes from now.
                if (DebugFlags.isDebugMode()) {
                    when (skuDetail.subscriptionPeriod) {
                        "P1W" -> calendar.add(Calendar.MINUTE, 5)
                        "P1M" -> calendar.add(Calendar.MINUTE, 5)
                        "P3M" -> calendar.add(Calendar.MINUTE, 10)
                        "P6M" -> calendar.add(Calendar.MINUTE, 15)
                        "P1Y" -> calendar.add(Calendar.MINUTE, 30)
                    }

                } else {
                    when (skuDetail.subscriptionPeriod) {
                        "P1W" -> calendar.add(Calendar.HOUR, 24 * 7)
                        "P1M" -> calendar.add(Calendar.MONTH, 1)
                        "P3M" -> calendar.add(Calendar.MONTH, 3)
                        "P6M" -> calendar.add(Calendar.MONTH, 6)
                        "P1Y" -> calendar.add(Calendar.YEAR, 1)
                    }
                }
            }
            return calendar.time
        }
        return null
    }

    private fun findPurchase(purchases: List<Purchase>?, sku: String): Purchase? {
        // Matches any purchase listing the SKU, whatever its state.
        return purchases?.find { purchase -> purchase.products.count { it == sku } > 0 }
    }

    private fun containsSku(purchases: List<Purchase>?, sku: String): Boolean {
        return findPurchase(purchases, sku) != null
    }
    // endregion

    companion object {
        /**
         * One shared instance is created on first access, under a lock.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SubscriptionBillingManager() }
    }
}
