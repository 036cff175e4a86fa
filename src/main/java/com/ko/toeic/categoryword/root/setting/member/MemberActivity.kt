/*
 * Subscription screen with three price buttons, a status line and a subscribe button that starts a
 * purchase, plus links to manage the subscription, terms and policy. onCreate inflates the binding
 * before the superclass runs and wires the listeners. onStart connects billing and requests
 * product details, which arrive in onLoadFinished and fill the button labels and tags. The
 * selected button's tag is an index into skuDetails, which ties together selection, purchase
 * launch and the rule that enables the subscribe button. Purchase results return to
 * onPurchaseFinished, and sync notifications refresh the status text.
 */
package com.ko.toeic.categoryword.root.setting.member

import ads.AdManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import app.subscription.LoadFinishedListener
import app.subscription.PurchaseFinishedListener
import app.subscription.SubscriptionBillingManager
import com.android.billingclient.api.SkuDetails
import com.ko.android.debug.DebugHelper
import com.ko.android.debug.DebugLog
import com.ko.toeic.categoryword.R
import com.ko.toeic.categoryword.common.TEActivity
import com.ko.toeic.categoryword.common.TEApplication
import com.sb.modules.subscription.SubscriptionInfoManager
import config.Links
import databinding.ActivityMemberBinding
import core.NotificationCenter
import store.PurchaseStore
import utils.Logger
import utils.ServiceChecker
import util.ThemeColors
import web.WebPageLauncher

class MemberActivity : TEActivity(), PurchaseFinishedListener, LoadFinishedListener {

    /**
     * Product details from billing; the position of each entry is the index a price button stores
     * as its tag. Null or empty until loaded.
     */
    private var skuDetails: List<SkuDetails>? = null
    /**
     * Fixed button order: position i receives skuDetails[i] in updatePrices. Lazy, so binding is
     * already assigned when the list is first built.
     */
    private val priceButtons by lazy {
        return@lazy listOf(
            binding.btnPrice1,
            binding.btnPrice2,
            binding.btnPrice3,
        )
    }

    /**
     * Last button passed to selectButton; updatePurchaseButton reads its tag to find the product
     * to compare.
     */
    private var selectedButton: Button? = null

    private lateinit var binding: ActivityMemberBinding

    override val backAnimIds: IntArray
        get() {
            return intArrayOf(
                2130771997,
                2130772003,
            )
        }

    override val bottomNavigationBgColor: Int
        get() = ThemeColors.getColor(TEApplication.ApplicationContext, R.color.member_nav_bg)

    override fun navigationTitle(): String = getString(R.string.member_title)


    override fun onCreate(savedInstanceState: Bundle?) {
        // Inflates and assigns binding before super.onCreate, so every step below can use it.
        view = this.inflateRoot()
        super.onCreate(savedInstanceState)

        // Takes whatever details the billing manager already holds; initBilling skips loading when
        // this list is non-empty.
        skuDetails = SubscriptionBillingManager.instance.getSkuDetails()

        binding.btnBack.setOnClickListener {
            popBack()
        }
        priceButtons.forEach { button ->
            button.setOnClickListener {
                selectButton(button)
            }
        }

        // Finds the button marked selected, reads its Int tag as an index into skuDetails and
        // launches the purchase for that product. Nothing happens if no button is selected, its
        // tag has not yet been set by updatePrices, or no details are loaded.
        binding.btnSubscribe.setOnClickListener {
            (priceButtons.firstOrNull { button ->
                button.isSelected
            }?.tag as? Int)?.let { i ->
                skuDetails?.let { it[i]?.sku?.let { sku ->
                    SubscriptionBillingManager.instance.launchPurchaseFlow(sku, this, this)
                } }
            }
        }

        binding.btnManage.setOnClickListener {
            SubscriptionBillingManager.instance.openSubscriptionSettings(this)
        }

        binding.btnTerms.setOnClickListener {
            WebPageLauncher.open(
                this,
                getString(R.string.terms_title),
                Links.termsUrl()
            )
        }

        binding.btnPolicy.setOnClickListener {
            WebPageLauncher.open(
                this,
                getString(R.string.policy_title),
                Links.policyUrl()
            )
        }

        // Registers subscriptionListener for the sync-finished topic; the listener only refreshes
        // the status text.
        NotificationCenter.getInstance().addObserver("Subscribe.SubscriptionInfo_Changed_with_sync_finished", subscriptionListener)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the billing connection, detail loading and preselection repeat
        // each time the screen comes back.
        initBilling()
    }

    override fun onResume() {
        super.onResume()
        SubscriptionBillingManager.instance.refreshBilling();
    }

    fun inflateRoot(): View {
        binding = ActivityMemberBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Refreshes the status and the button whatever the outcome. Only a successful purchase closes
     * the screen, starts a subscription sync and posts Member.status.changed.
     */
    override fun onPurchaseFinished(s: String?, purchased: Boolean) {
        updateSubscriptionStatus()
        updatePurchaseButton()

        if (purchased) {
            Logger.info(R.string.member_purchase_done)

            popBack()

            SubscriptionInfoManager.instance.sync()

            NotificationCenter.getInstance().post("Member.status.changed", null)
        }

        DebugHelper.dump()
    }

    override fun onLoadFinished(skuDetails: List<SkuDetails>?) {
        // A null list is only logged; it still replaces skuDetails, which then makes
        // updatePurchaseButton disable the subscribe button.
        if (skuDetails == null) {
            Logger.warn("Can not connect to google play!")
        }

        this@MemberActivity.skuDetails = skuDetails
        updatePrices()
        updatePurchaseButton()
    }

    private fun initBilling() {
        // The network and Play Services checks only log; billing setup continues either way.
        if (!ServiceChecker.isNetworkAvailable(this)) {
            Logger.warn("Network is not available!")
        }

        if (!ServiceChecker.isGooglePlayServicesAvailable(this)) {
            DebugLog.log("Google Play Services is not available(not installed)!")
            Logger.warn("Google Play Services is not available!")
        }

        val subBillingManager = SubscriptionBillingManager.instance;
        subBillingManager.startConnection()
        // Details are fetched only when none are cached, with this activity as listener so they
        // arrive in onLoadFinished.
        if ((skuDetails?.size ?: 0) == 0) {
            subBillingManager.loadSubscriptions(true, this)
        } else {
            updatePrices()
        }

        updateSubscriptionStatus()


        // Preselects the button for the active plan, e.g. an active member2 purchase selects
        // btnPrice2. An inactive purchase, an unknown product or no purchase at all falls back to
        // btnPrice3.
        val purchaseStore = PurchaseStore.instance
        val button = purchaseStore.currentPurchase()?.let {
            if (it.isActive()) {
                when (it.sku()) {
                    "com.or.gept.cet4.vocabulary.member1" -> binding.btnPrice1
                    "com.or.gept.cet4.vocabulary.member2" -> binding.btnPrice2
                    "com.or.gept.cet4.vocabulary.member3" -> binding.btnPrice3
                    else -> binding.btnPrice3
                }
            } else {
                binding.btnPrice3
            }
        }

        if (button != null) {
            selectButton(button)
        } else {
            selectButton(binding.btnPrice3)
        }
    }

    /**
     * Marks only targetButton as selected, so exactly one of the three buttons is selected after
     * each call.
     */
    private fun selectButton(targetButton: Button) {
        selectedButton = targetButton

        priceButtons.forEach { button ->
            button.isSelected = button == targetButton
        }

        updatePurchaseButton()
    }

    private fun updatePurchaseButton() {
        // Starts enabled. It is disabled when no details are loaded, or when the selected product
        // equals an active purchase's product. Example: with an active member1 purchase, selecting
        // btnPrice1 (tag 0) where skuDetails[0] is member1 gives false, while selecting btnPrice2
        // gives true.
        binding.btnSubscribe.isEnabled = true
        if ((skuDetails?.size ?: 0) > 0) {
            val purchase = PurchaseStore.instance.currentPurchase()
            purchase?.let {
                val elderSku = (selectedButton?.tag as? Int)?.let { index ->
                    skuDetails?.get(index)?.sku
                }

                // The plan that is already active cannot be bought again
                elderSku?.let { elderSku ->
                    binding.btnSubscribe.isEnabled = !it.isActive() || it.sku() != elderSku
                }
            }
        } else {
            binding.btnSubscribe.isEnabled = false
        }
    }

    /**
     * Maps the three known product ids to a duration label; for example the member2 id gives "3"
     * plus the months string, and any other id gives an empty label.
     */
    private fun getSkuLabel(sku: String) : String {
        return when (sku) {
            "com.or.gept.cet4.vocabulary.member1" -> "1" + getString(R.string.member_label_month)
            "com.or.gept.cet4.vocabulary.member2" -> "3" + getString(R.string.member_label_months)
            "com.or.gept.cet4.vocabulary.member3" -> "1" + getString(R.string.member_label_year)
            else -> ""
        }
    }


    private fun updateSubscriptionStatus() {
        val status = AdManager.instance

        // Without an expiry date the text is cleared. Otherwise isPremium chooses between the
        // expired and active wording and color, and both show expiryDateText.
        status.expiryDate()?.let { expiryDate ->
            if (!AdManager.instance.isPremium()) {
                binding.tvStatus.text = getString(
                    R.string.member_status_expired,
                    AdManager.instance.expiryDateText()
                )

                binding.tvStatus.setTextColor(
                    ThemeColors.getColor(this, R.color.member_status_expired)
                )
            } else {
                binding.tvStatus.text = getString(
                    R.string.member_status_active,
                    AdManager.instance.expiryDateText()
                )

                binding.tvStatus.setTextColor(
                    ThemeColors.getColor(this, R.color.member_status_active)
                )
            }
        } ?: run {
            binding.tvStatus.text = null
        }

    }


    /**
     * Writes the price and label on two lines into the button at the same position, and stores
     * that position as the tag that selection and purchase later read.
     */
    private fun updatePrices() {
        skuDetails?.let {
            it.forEachIndexed { index, skuDetail ->
                val price = skuDetail.price
                val sku = skuDetail.sku
                val label = getSkuLabel(sku)

                priceButtons[index].text = "$price \n $label"
                priceButtons[index].tag = index
            }
        }
    }

    /**
     * Compares the topic again even though the listener is registered only for this one.
     */
    private val subscriptionListener = NotificationCenter.Observer {
        topic, obj ->
        if (topic == "Subscribe.SubscriptionInfo_Changed_with_sync_finished") {
            updateSubscriptionStatus()
        }
    }
}
