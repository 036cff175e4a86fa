/*
 * Exercises the membership screen and the subscription billing manager against a test billing
 * client. Plan buttons show prices that the client loads on start. A completed purchase goes into
 * the PurchaseStore singleton, which the ad manager and the status line read back. Idle must run
 * after each step, because connection, price loading and purchase callbacks all arrive as posted
 * main-looper tasks.
 */
package com.ko.toeic.categoryword.root.setting.member;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ko.android.ads.AdsTest;
import com.ko.toeic.categoryword.R;

import ads.AdManager;
import app.subscription.PurchaseFinishedListener;
import app.subscription.SubscriptionBillingManager;
import store.PurchaseRecord;
import store.PurchaseStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {
	/**
	 * Product ids for the plans. M1 matches btn_price1 and M2 matches btn_price2, the three-month
	 * plan.
	 */
	static final String M1 = "com.or.gept.cet4.vocabulary.member1", M2 = "com.or.gept.cet4.vocabulary.member2";
	static final long DAY = 86400000L;

	/**
	 * Runs every pending main-looper task without moving the clock, which lets billing callbacks
	 * land.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MemberActivity start() {
		// Idling after setup lets the prices load before the test reads the plan buttons.
		MemberActivity a = Robolectric.buildActivity(MemberActivity.class).setup().get();
		idle();
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the intent the click started, or null when the click opened nothing.
	 */
	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void plansSelectionCancelledPurchaseLinksAndBack() {
		MemberActivity a = start();
		assertEquals("$2.99 \n 1 month", text(a, R.id.btn_price1));
		assertEquals("$7.99 \n 3 months", text(a, R.id.btn_price2));
		assertEquals("$24.99 \n 1 year", text(a, R.id.btn_price3));
		// With no stored purchase, the yearly plan is selected by default. Selecting another plan
		// clears it.
		assertTrue(a.findViewById(R.id.btn_price3).isSelected());
		a.findViewById(R.id.btn_price1).performClick();
		assertTrue(a.findViewById(R.id.btn_price1).isSelected());
		assertFalse(a.findViewById(R.id.btn_price3).isSelected());
		// The subscribe flow is started but no purchase is added, so nothing is stored, the screen
		// stays open and the status line stays empty.
		click(a, R.id.btn_subscribe);
		idle();
		assertNull(PurchaseStore.instance.currentPurchase());
		assertFalse(a.isFinishing());
		assertEquals("", text(a, R.id.tv_status));

		assertEquals("https://play.google.com/store/account/subscriptions", click(a, R.id.btn_manage).getDataString());
		// Terms and policy each open a chooser whose EXTRA_INTENT carries the page address from
		// string resources.
		Intent terms = click(a, R.id.btn_terms), policy = click(a, R.id.btn_policy);
		assertEquals("Terms of use", terms.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		assertEquals(a.getString(R.string.member_terms_url), ((Intent) terms.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		assertEquals(a.getString(R.string.member_policy_url), ((Intent) policy.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		click(a, R.id.btn_back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void purchaseStoresExpiryMakesMemberRemovesAdsShowsDate() {
		AdsTest.AdScreen ads = Robolectric.buildActivity(AdsTest.AdScreen.class).setup().get();
		MemberActivity a = start();
		// The ad screen shows its banner box before the purchase. Afterwards the box must be gone.
		assertEquals(View.VISIBLE, ads.box().getVisibility());
		click(a, R.id.btn_price2);
		click(a, R.id.btn_subscribe);
		idle();
		// bought 100 days ago: the 3-month period has renewed once
		Purchase p = BillingClient.addTestPurchase(M2, System.currentTimeMillis() - 100 * DAY);
		idle();
		Calendar expiry = Calendar.getInstance();
		// Expected expiry is the purchase time plus six months. Bought 100 days ago, the purchase
		// has passed its first three-month end, so the current period ends at month six.
		expiry.setTimeInMillis(p.getPurchaseTime());
		expiry.add(Calendar.MONTH, 6);
		PurchaseRecord r = PurchaseStore.instance.currentPurchase();
		assertEquals(M2, r.sku());
		assertEquals(expiry.getTimeInMillis(), r.getExpiryMillis());
		// Membership now unlocks gated features, removes ads, closes the screen with a thank-you
		// toast, and sets the status line to the new expiry date.
		assertTrue(AdManager.getInstance().canUseFeature(false, null));
		assertEquals(View.GONE, ads.box().getVisibility());
		assertTrue(a.isFinishing());
		assertEquals("Thank you for subscribing", ShadowToast.getTextOfLatestToast());
		assertEquals(a.getString(R.string.member_status_active, AdManager.getInstance().expiryDateText()), text(a, R.id.tv_status));
	}

	@Test
	public void storedPurchaseChoosesPlanAndStatus() {
		long now = System.currentTimeMillis();
		// An active one-month purchase preselects its own plan and disables subscribe. Picking
		// another plan enables it again.
		PurchaseStore.instance.updatePurchase(new PurchaseRecord(M1, now + DAY, "t", "play"));
		MemberActivity a = start();
		assertTrue(a.findViewById(R.id.btn_price1).isSelected());
		assertFalse(a.findViewById(R.id.btn_subscribe).isEnabled());
		a.findViewById(R.id.btn_price3).performClick();
		assertTrue(a.findViewById(R.id.btn_subscribe).isEnabled());

		// Once the same purchase has expired, the yearly default returns and the status line uses
		// the expired text and colour.
		PurchaseStore.instance.updatePurchase(new PurchaseRecord(M1, now - DAY, "t", "play"));
		a = start();
		assertTrue(a.findViewById(R.id.btn_price3).isSelected());
		TextView status = a.findViewById(R.id.tv_status);
		assertEquals(a.getString(R.string.member_status_expired, AdManager.getInstance().expiryDateText()), status.getText().toString());
		assertEquals(a.getColor(R.color.member_status_expired), status.getCurrentTextColor());
	}

	@Test
	public void managerConnectsLoadsAndStoresNothingOffline() {
		SubscriptionBillingManager m = SubscriptionBillingManager.Companion.getInstance();
		idle();
		assertTrue(m.isBillingAvailable());
		List<String> periods = new ArrayList<>();
		// Loaded plans must report their periods in the order one month, three months, one year.
		m.loadSubscriptions(false, list -> list.forEach(d -> periods.add(d.getSubscriptionPeriod())));
		assertEquals(List.of("P1M", "P3M", "P1Y"), periods);
		// Ending the connection makes billing unavailable until startConnection is called and the
		// main looper idles.
		m.endConnection();
		assertFalse(m.isBillingAvailable());
		m.startConnection();
		idle();
		assertTrue(m.isBillingAvailable());

		List<String> results = new ArrayList<>();
		PurchaseFinishedListener listener = (sku, ok) -> results.add(sku + " " + ok);
		m.launchPurchaseFlow(M1, Robolectric.buildActivity(Activity.class).setup().get(), listener);
		idle();
		// The active network is removed before the purchase completes.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		BillingClient.addTestPurchase(M1, System.currentTimeMillis() - DAY);
		idle();
		// The listener is called twice, first with a null id and false, then with M1 and true, yet
		// no purchase is stored.
		assertEquals(List.of("null false", M1 + " true"), results);
		assertNull(PurchaseStore.instance.currentPurchase());
	}
}
