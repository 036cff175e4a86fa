/*
 * Asks the billing client to refresh. When its callback runs, it posts SYNC_FINISHED on
 * NotificationCenter with a null parameter, so observers of that key know to read membership
 * again.
 */
package com.sb.modules.subscription

import com.ko.android.iab2.play.billing.BillingClientLifecycle
import com.ko.toeic.categoryword.common.TEApplication
import core.NotificationCenter

/** Brings the stored membership up to date with the billing account. */
class SubscriptionInfoManager private constructor() {

    /**
     * Re-reads the purchases from billing (the billing listener stores them in PurchaseStore), then
     * posts [SYNC_FINISHED].
     */
    fun sync() {
        BillingClientLifecycle.getInstance(TEApplication.ApplicationContext).refresh {
            NotificationCenter.getInstance().post(SYNC_FINISHED, null)
        }
    }

    companion object {
        const val SYNC_FINISHED = "Subscribe.SubscriptionInfo_Changed_with_sync_finished"

        /**
         * Built on first access; the synchronized lazy gives every thread the same instance.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SubscriptionInfoManager() }
    }
}
