/*
 * Decides ad display and feature access from the purchase PurchaseStore holds right now: only an
 * active purchase makes the user premium, which turns ads off and lets every feature through. Each
 * query reads the store afresh through the shared instance, so nothing is cached here.
 */
package ads

import android.app.Activity
import android.app.AlertDialog
import com.ko.toeic.categoryword.R
import navigation.MemberNavigator
import store.PurchaseStore
import java.text.DateFormat
import java.util.Date

/**
 * The one ad and premium gate: a member (an active purchase) sees no ads and may use every feature.
 */
class AdManager private constructor() {

    fun expiryDate(): Date? = PurchaseStore.instance.currentPurchase()?.let { Date(it.expiryMillis) }

    /**
     * Empty when there is no purchase; otherwise the expiry in the default locale's date style,
     * shown even when the purchase is no longer active.
     */
    fun expiryDateText(): String = expiryDate()?.let { DateFormat.getDateInstance().format(it) } ?: ""

    fun isPremium(): Boolean = PurchaseStore.instance.currentPurchase()?.isActive() == true

    fun isAdEnabled(): Boolean = !isPremium()

    /**
     * Members pass. Others are refused; with prompt and an activity they are offered the member page.
     */
    fun canUseFeature(prompt: Boolean, activity: Activity?): Boolean {
        if (isPremium()) return true
        if (prompt && activity != null) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.member_offer)
                .setPositiveButton(R.string.member_offer_open) { _, _ -> MemberNavigator.navigateToMember(activity) }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
        return false
    }

    companion object {
        @JvmStatic
        val instance = AdManager()
    }
}
