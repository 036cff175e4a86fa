/*
 * Robolectric tests for the ad layer: the banner container on any TEActivity, LoggingAdListener's
 * delayed ready callback, the rewarded ad behind the word card's ad button, and the rewarded ad on
 * quiz results. Time moves only when idle advances the main looper, which is what makes the delays
 * checkable. Membership is switched on by storing a purchase record that expires a minute later.
 */
package com.ko.android.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ko.android.common.AutoPagingScrollView;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.quiz.result.QuizResultActivity;
import com.ko.toeic.categoryword.root.units.wordcard.WordCardActivity;

import core.NotificationCenter;
import data.QuizSession;
import data.WordData;
import data.WordRepository;
import progress.ProgressTracker;
import store.PurchaseRecord;
import store.PurchaseStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/** A screen with an ad container, as the app's screens have. */
	public static class AdScreen extends TEActivity {
		/**
		 * Counters for the show and hide callbacks the base class makes.
		 */
		int shown, hidden;

		@Override
		protected void onCreate(Bundle state) {
			FrameLayout root = new FrameLayout(this), box = new FrameLayout(this);
			box.setId(R.id.adViewContainer);
			root.addView(box);
			// The root holding the ad container is handed to the base class through its view field
			// before super.onCreate runs.
			view = root;
			super.onCreate(state);
		}

		@Override
		protected void onAdViewShow() {
			shown++;
		}

		@Override
		protected void onAdViewHide() {
			hidden++;
		}

		public View box() {
			return findViewById(R.id.adViewContainer);
		}
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static boolean logged(String text) {
		// True when any line under the tag Debug equals the text exactly.
		return ShadowLog.getLogsForTag("Debug").stream().anyMatch(l -> l.msg.equals(text));
	}

	@Test
	public void bannerHiddenUntilLoadedHiddenOnFailureRemovedForMembers() {
		AdScreen a = Robolectric.buildActivity(AdScreen.class).create().get();
		// The container stays hidden until the first main-looper turn and shows then. The show
		// callback comes 500 ms later.
		assertEquals(View.GONE, a.box().getVisibility());
		idle(0);
		assertEquals(View.VISIBLE, a.box().getVisibility());
		idle(500);
		assertEquals(1, a.shown);
		NotificationCenter.getInstance().post("Member.status.changed", null);
		assertEquals(View.GONE, a.box().getVisibility());

		// The next load fails with no fill, code 3, so this screen hides its container, calls only
		// the hide callback, and logs the code with its reason.
		AdView.failNextLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "none"));
		AdScreen b = Robolectric.buildActivity(AdScreen.class).setup().get();
		idle(600);
		assertEquals(View.GONE, b.box().getVisibility());
		assertEquals(1, b.hidden);
		assertEquals(0, b.shown);
		assertTrue(logged("onAdFailedToLoad...errrCode:3  Failure Reason:[No Ad Fill!] none"));

		// A member, whose purchase stays valid for another minute, gets no AdView and a hidden
		// container.
		PurchaseStore.instance.updatePurchase(new PurchaseRecord("m", System.currentTimeMillis() + 60000, "t", "play"));
		AdScreen m = Robolectric.buildActivity(AdScreen.class).setup().get();
		idle(600);
		assertNull(m.adView);
		assertEquals(View.GONE, m.box().getVisibility());
	}

	@Test
	public void readyOnce500msAfterFirstLoadAndAgainAfterAFailure() {
		int[] ready = {0};
		LoggingAdListener listener = new LoggingAdListener() {
			@Override
			public void onAdReady() {
				ready[0]++;
			}
		};
		// A second load 499 ms after the first adds no extra call: ready comes once, 500 ms after
		// the first load.
		listener.onAdLoaded();
		idle(499);
		listener.onAdLoaded();
		assertEquals(0, ready[0]);
		idle(1000);
		assertEquals(1, ready[0]);
		assertTrue(logged("onPresentScreen..."));
		// A failure lets the next load schedule ready again. A network error is code 2.
		listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "off"));
		listener.onAdLoaded();
		idle(500);
		assertEquals(2, ready[0]);
		assertTrue(logged("onAdFailedToLoad...errrCode:2  Failure Reason:[Network error!] off"));
	}

	@Test
	public void cardAdButtonShowsAdPausesRollAndRewardAddsPlays() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WordCardActivity.class)
				.putExtra("KeyWord_Ids_Array", new int[] {1, 2, 3}).putExtra("KeyInit_Word_index", 0);
		WordCardActivity a = Robolectric.buildActivity(WordCardActivity.class, i).setup().get();
		// Two seconds let the ad button appear on a card screen that opens on word 1 of ids 1 to
		// 3.
		idle(2000);
		View button = a.findViewById(R.id.btn_ad);
		AutoPagingScrollView pages = a.findViewById(R.id.paging_view);
		assertEquals(View.VISIBLE, button.getVisibility());
		int plays = ProgressTracker.getInstance().getProgress().getCount();
		a.findViewById(R.id.btn_next).performClick();
		int page = pages.getCurPage();
		button.performClick();
		RewardedAd ad = RewardedAd.getShowing();
		assertEquals(View.GONE, button.getVisibility());
		// While the rewarded ad shows, auto-paging stops, so seven seconds pass with the page
		// unchanged.
		idle(7000);
		assertEquals(page, pages.getCurPage());
		ad.earnReward(5);
		ad.dismiss();
		// A reward of 5 adds 5 to the free-play count and toasts the new total. After dismissal,
		// paging resumes within 3.5 s and the button returns.
		assertEquals(plays + 5, ProgressTracker.getInstance().getProgress().getCount());
		assertEquals("Free plays left: " + (plays + 5), ShadowToast.getTextOfLatestToast());
		idle(3500);
		assertEquals(page + 1, pages.getCurPage());
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	@Test
	public void resultsShowRewardedAdToNonMembersAndThePrompt() {
		QuizSession q = QuizSession.getInstance();
		// A two-word quiz with one question answered correctly gives the result screen something
		// to show.
		q.setQuizEntries(WordRepository.getInstance().getAllEntries().subList(0, 2));
		q.restart();
		WordData.WordEntry w = q.nextWord();
		q.markQuestionShown();
		q.addCorrect(w);
		// Three result screens in a row each show a rewarded ad to a non-member. After the third,
		// the prompt dialog is up.
		for (int n = 0; n < 3; n++) {
			Robolectric.buildActivity(QuizResultActivity.class).setup();
			idle(0);
			assertNotNull(RewardedAd.getShowing());
			RewardedAd.getShowing().dismiss();
		}
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Once the user is a member, the result screen shows no ad.
		PurchaseStore.instance.updatePurchase(new PurchaseRecord("m", System.currentTimeMillis() + 60000, "t", "play"));
		Robolectric.buildActivity(QuizResultActivity.class).setup();
		idle(0);
		assertNull(RewardedAd.getShowing());
	}
}
