/*
 * Robolectric tests for the main screen: launch and consent, tab switching across recreation, the
 * double-back exit, the settings and in-app side menus, the member page, the in-app list
 * notification, the test-mode system property, and deep links. Every activity goes through start
 * so tearDown can take each one down. idle advances the main looper by a fixed time, which is how
 * the delayed list and the exit window are checked.
 */
package com.ko.toeic.categoryword.root;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEApplication;
import com.ko.toeic.categoryword.root.setting.member.MemberActivity;

import core.ConsentManager;
import core.NotificationCenter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Every controller started in a test, destroyed in tearDown so that none outlives its test.
	 */
	private final List<ActivityController<RootActivity>> started = new ArrayList<>();

	@After
	public void tearDown() {
		// Cleared after every test, since one test sets it and it would otherwise carry into the
		// next.
		System.clearProperty("debug.testMode");
		for (ActivityController<RootActivity> c : started) {
			c.pause().stop().destroy();
		}
	}

	private ActivityController<RootActivity> start(Intent intent) {
		started.add(Robolectric.buildActivity(RootActivity.class, intent).setup());
		return started.get(started.size() - 1);
	}

	private static String title(RootActivity a) {
		return ((TextView) a.findViewById(R.id.root_view_text_title)).getText().toString();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void launcherOpensLearnTabAndAsksConsentOnce() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(RootActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(app instanceof TEApplication);
		RootActivity a = start(launch).get();
		assertTrue(a.findViewById(R.id.root_view).isShown());
		assertEquals("Learn", title(a));
		for (int id : new int[] { R.id.btn_category_1, R.id.btn_category_2, R.id.btn_category_3, R.id.btn_category_all }) {
			assertTrue(a.findViewById(id).isShown());
		}
		assertEquals(5, ((ViewGroup) a.findViewById(R.id.tab_bar)).getChildCount());

		// The first launch shows the consent dialog. Declining answers it, so a second launch
		// shows none.
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(consent.isShowing() && ConsentManager.getInstance().isConsentRequired());
		consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(ConsentManager.getInstance().isConsentRequired());
		// Resetting the dialog shadow means a null latest dialog proves the second launch opened
		// nothing.
		ShadowAlertDialog.reset();
		start(launch);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tabSwitchesViewTitleHeaderAndSurvivesRecreate() {
		ActivityController<RootActivity> c = start(null);
		ViewGroup tabs = (ViewGroup) c.get().findViewById(R.id.tab_bar);
		// Tab index 2 is the Test tab. It sets the title, swaps the sub-view, paints the root with
		// color_menu_item_name, and moves the selection.
		tabs.getChildAt(2).performClick();
		RootActivity a = c.get();
		assertEquals("Test", title(a));
		assertTrue(a.findViewById(R.id.sub_view_test).isShown());
		assertFalse(a.findViewById(R.id.sub_view_learn).isShown());
		int dark = a.getResources().getColor(R.color.color_menu_item_name);
		assertEquals(dark, ((ColorDrawable) a.findViewById(R.id.root_view).getBackground()).getColor());
		assertTrue(tabs.getChildAt(2).isSelected() && !tabs.getChildAt(0).isSelected());

		// The chosen tab survives a recreate of the activity.
		a = c.recreate().get();
		assertEquals("Test", title(a));
		assertTrue(((ViewGroup) a.findViewById(R.id.tab_bar)).getChildAt(2).isSelected());
	}

	private static void back(RootActivity a) {
		// A full press, key down then key up.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backTwiceWithinOneAndAHalfSecondsLeaves() {
		RootActivity a = start(null).get();
		back(a);
		// The first press only warns with a toast.
		assertEquals(a.getString(R.string.str_exit_confirm), ShadowToast.getTextOfLatestToast());
		// 1600 ms exceeds the 1.5 s window, so the next press counts as a new first press. The
		// third press comes 1000 ms after that, inside the window, so it finishes the activity.
		idle(1600);
		back(a);
		assertFalse(a.isFinishing());
		idle(1000);
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void settingsButtonTogglesLeftMenu() {
		RootActivity a = start(null).get();
		View settings = a.findViewById(R.id.btn_settings);
		settings.performClick();
		assertTrue(a.findViewById(R.id.under_view_setting).isShown());
		settings.performClick();
		assertFalse(a.findViewById(R.id.under_view_setting).isShown());
	}

	@Test
	public void memberButtonOpensMemberPageWithSlide() {
		RootActivity a = start(null).get();
		a.findViewById(R.id.btn_iab).performClick();
		// The member button starts MemberActivity with the slide-in-from-right pair.
		assertEquals(MemberActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.anim.in_from_right, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.out_to_left, shadowOf(a).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void iabNotificationReturnsAndOpensListAfter750ms() {
		RootActivity a = start(null).get();
		// The notification brings RootActivity back with CLEAR_TOP and opens the in-app list 750
		// ms later: still hidden at 700 ms, shown at 750.
		NotificationCenter.getInstance().post(RootActivity.Notifiation_NeedShowIabList, null);
		Intent back = shadowOf(a).getNextStartedActivity();
		assertEquals(RootActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		idle(700);
		assertFalse(a.findViewById(R.id.under_view_in_apps).isShown());
		idle(50);
		assertTrue(a.findViewById(R.id.under_view_in_apps).isShown());
	}

	@Test
	public void testModeKeepsLeftMenuOnlyAndGatesMemberPage() {
		// With debug.testMode set, the member button is invisible and does nothing, and the list
		// notification opens nothing. The settings menu still works, and whatever starts is not
		// the member page.
		System.setProperty("debug.testMode", "true");
		RootActivity a = start(null).get();
		View iab = a.findViewById(R.id.btn_iab);
		assertEquals(View.INVISIBLE, iab.getVisibility());
		iab.performClick();
		NotificationCenter.getInstance().post(RootActivity.Notifiation_NeedShowIabList, null);
		idle(1000);
		assertFalse(a.findViewById(R.id.under_view_in_apps).isShown());
		a.findViewById(R.id.btn_settings).performClick();
		assertTrue(a.findViewById(R.id.under_view_setting).isShown());
		Intent started = shadowOf(a).getNextStartedActivity();
		assertNotEquals(MemberActivity.class.getName(), started.getComponent().getClassName());
	}

	private static Intent link(String uri) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	@Test
	public void linksOpenTheScreenTheyNameOthersNothing() {
		// A member link's start is recorded on the application's shadow rather than the
		// activity's.
		ActivityController<RootActivity> c = start(link("categoryword://member"));
		assertEquals(MemberActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// An iab link on a running activity opens the in-app list after the same 750 ms delay.
		c.newIntent(link("categoryword://iab"));
		idle(750);
		assertTrue(c.get().findViewById(R.id.under_view_in_apps).isShown());

		// After the settings menu is opened and earlier starts are cleared, an unknown host and a
		// link without data start nothing and leave the in-app list closed.
		c.get().findViewById(R.id.btn_settings).performClick();
		shadowOf(app).clearNextStartedActivities();
		c.newIntent(link("categoryword://elsewhere"));
		c.newIntent(new Intent(Intent.ACTION_VIEW));
		idle(1000);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(c.get().findViewById(R.id.under_view_in_apps).isShown());
	}
}
