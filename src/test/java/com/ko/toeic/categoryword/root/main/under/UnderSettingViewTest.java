/*
 * Robolectric tests for the root screen's left settings menu. setUp finds the UnderSettingView by
 * a depth-first search of the decor view. Tests drive its list by position: 0 member, 1 to 6 the
 * clears, 7 deleted words, 8 push, 9 sound effects, 10 review, 11 category type, 12 privacy. click
 * performs the item click, then runs everything queued on the main looper so dialogs, toasts and
 * started activities are there to check.
 */
package com.ko.toeic.categoryword.root.main.under;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.StateManager;
import com.ko.toeic.categoryword.root.RootActivity;
import com.ko.toeic.categoryword.root.setting.DeletedWordsActivity;
import com.ko.toeic.categoryword.root.setting.PrivacyActivity;
import com.ko.toeic.categoryword.root.setting.member.MemberActivity;
import com.sb.modules.login.views.login.LoginActivity;
import com.sb.modules.login.views.setmore.SetMoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import audio.AudioPlayer;
import manager.SoundEffectPlayer;
import data.WordData;
import data.WordRepository;
import helper.CategoryTypeManager;
import store.PurchaseRecord;
import store.PurchaseStore;

@RunWith(RobolectricTestRunner.class)
public class UnderSettingViewTest {
	ActivityController<RootActivity> controller;
	RootActivity activity;
	UnderSettingView menu;
	ListView list;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(RootActivity.class).setup();
		activity = controller.get();
		menu = find(activity.getWindow().getDecorView());
		list = (ListView) menu.findViewById(R.id.list_view);
	}

	/**
	 * Depth-first search that returns the first UnderSettingView found, or null.
	 */
	static UnderSettingView find(View v) {
		if (v instanceof UnderSettingView) return (UnderSettingView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			UnderSettingView found = find(((ViewGroup) v).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	View row(int position) {
		// A fresh row with no view to reuse, so it reflects the current state.
		return list.getAdapter().getView(position, null, list);
	}

	void click(int position) {
		list.performItemClick(row(position), position, position);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	Intent next() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void memberRowShowsPurchaseAndOpensMemberPage() {
		// One day ahead, 86,400,000 ms, makes the membership current.
		long expiry = System.currentTimeMillis() + 86400000L;
		PurchaseStore.instance.updatePurchase(new PurchaseRecord("com.or.gept.cet4.vocabulary.member1", expiry, "t", "play"));
		View row = row(0);
		assertEquals("Premium member", text(row, R.id.setting_title));
		TextView date = row.findViewById(R.id.text_expire_date);
		// The row shows the expiry date text from AdManager in the premium colour, and a tap opens
		// the member page.
		assertEquals(activity.getString(R.string.setting_expire_date, ads.AdManager.getInstance().expiryDateText()), date.getText().toString());
		assertEquals(activity.getColor(R.color.setting_date_premium), date.getCurrentTextColor());
		click(0);
		assertEquals(MemberActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void eachClearAsksThenEmptiesItsData() {
		// Seeds one favourite, memo, view and test result so every clear has something to remove.
		WordRepository repo = WordRepository.getInstance();
		WordData.WordEntry entry = repo.getEntry(1);
		repo.setFavorite(1, true);
		repo.setMemo(entry.getWordKeyNo(), "memo");
		repo.recordView(entry);
		repo.addTest(entry, false);
		String[] toasts = { "Learned words cleared", "Test history cleared", "Review list cleared", "Recordings deleted", "Memos cleared", "Favourites cleared" };
		// Rows 1 to 6 each ask first. Confirming clears that data and shows the toast at the same
		// place in the array.
		for (int position = 1; position <= 6; position++) {
			click(position);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals(toasts[position - 1], ShadowToast.getTextOfLatestToast());
		}
		// Every count sums to zero, and the state manager is marked changed.
		assertEquals(0, repo.countLearned() + repo.countTested() + repo.getReviewEntries().size() + repo.countMemos() + repo.countFavorites());
		assertTrue(StateManager.getInstance().isChanged());
	}

	@Test
	public void oneDialogAtATimeAndNoKeepsTheData() {
		WordRepository.getInstance().setFavorite(1, true);
		// While the favourites dialog is up, a tap on row 5 opens no second one. Declining keeps
		// the favourite, and only after that does row 5 get its own dialog.
		click(6);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		click(5);
		assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
		first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(1, WordRepository.getInstance().countFavorites());
		click(5);
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pushRowAgreesAndAsksForPermission() {
		// With notifications allowed, a tap switches push on without asking for permission, and a
		// second tap switches it off.
		assertEquals("Off", text(row(8), R.id.text_push_date));
		click(8);
		assertNotEquals("Off", text(row(8), R.id.text_push_date));
		assertNull(shadowOf(activity).getLastRequestedPermission());
		click(8);
		assertEquals("Off", text(row(8), R.id.text_push_date));

		// With notifications blocked, the tap requests POST_NOTIFICATIONS. A denial stores
		// askPermission false in the PushManager preferences.
		shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
		click(8);
		assertArrayEquals(new String[] { Manifest.permission.POST_NOTIFICATIONS }, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.POST_NOTIFICATIONS }, new int[] { PackageManager.PERMISSION_DENIED });
		assertFalse(activity.getSharedPreferences("PushManager", Context.MODE_PRIVATE).getBoolean("askPermission", true));
	}

	@Test
	public void soundEffectSwitchIsKept() {
		View row = row(9);
		Switch sw = row.findViewById(R.id.setting_switch);
		assertTrue(sw.isChecked());
		list.getAdapter().getView(2, row, list); // scrolling reuses the row for another one
		// Rebinding the recycled switch for row 2 must not write its state into the preference.
		assertTrue(config.AppPreferences.getInstance().isSeEnabled());
		list.getAdapter().getView(9, row, list);
		// Unchecking stores seEnabled as false, after which the effect player plays no tone.
		sw.setChecked(false);
		list.getAdapter().getView(9, row, list); // the list redraws the row when it comes back into view
		assertFalse(sw.isChecked());
		assertFalse(activity.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).getBoolean("seEnabled", true));
		new SoundEffectPlayer(activity).playEffect(1);
		assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
	}

	@Test
	public void reviewOpensStorePageOrItsWebPage() {
		// With no app to handle market links, the review row opens the store's web page. Once an
		// activity resolves the market intent, that link is used instead.
		click(10);
		assertEquals("https://play.google.com/store/apps/details?id=com.ko.toeic.categoryword", next().getDataString());
		Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.ko.toeic.categoryword"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store());
		click(10);
		assertEquals(market.getDataString(), next().getDataString());
	}

	static android.content.pm.ResolveInfo store() {
		// A minimal activity entry that the shadow package manager can return for the market
		// intent.
		android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "store";
		info.activityInfo.name = "store.Main";
		info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		return info;
	}

	@Test
	public void categoryTypeRegroupsTheUnits() throws Exception {
		final boolean[] ended = { false };
		// A player that is already playing when the type changes, to check that the change stops
		// it.
		AudioPlayer player = new AudioPlayer(activity, 1);
		player.setListener(new AudioPlayer.PlaybackListener() {
			public void onPlaybackStart(int position) {}
			public void onPlaybackEnd(int position) { ended[0] = true; }
			public int resolveWordId(int position) { return 1; }
		});
		player.play(0);
		click(11);
		// Item 1 of the type dialog starts the regrouping behind a progress dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("Changing the category type…", shadowOf((AlertDialog) progress).getMessage().toString());
		// The regrouping finishes asynchronously. The loop polls up to 500 times at 10 ms, five
		// seconds in all, idling the looper each time until the dialog closes.
		for (int i = 0; i < 500 && progress.isShowing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertFalse(progress.isShowing());
		// Afterwards playback has ended, type 1 is selected, and the first entry of
		// getUnitEntries(1, 2) is agenda. The state is also marked changed and the activity has
		// been recreated.
		assertTrue(ended[0]);
		assertEquals(1, CategoryTypeManager.getInstance().getSelectedIndex());
		assertEquals("agenda", WordRepository.getInstance().getUnitEntries(1, 2).get(0).getWord());
		assertTrue(StateManager.getInstance().isChanged());
		assertNotSame(activity, controller.get());
	}

	@Test
	public void screensAndVersion() {
		// Getting the repository first makes sure words.db and its deleted table exist before the
		// direct insert marks word 1 deleted.
		WordRepository.getInstance();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("words.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("INSERT INTO deleted VALUES (?)", new Object[] { 1 });
		db.close();
		// Row 7 lists that one deleted word and row 12 shows the privacy text. The more button
		// reaches a logged-out screen whose login button opens the login activity, and the menu
		// footer shows the version.
		click(7);
		DeletedWordsActivity deleted = Robolectric.buildActivity(DeletedWordsActivity.class, next()).setup().get();
		ListView words = deleted.findViewById(R.id.list_view);
		assertEquals(1, words.getAdapter().getCount());
		assertTrue(words.getAdapter().getItem(0).toString().startsWith("agenda"));

		click(12);
		assertEquals(activity.getString(R.string.privacy_text),
				text(Robolectric.buildActivity(PrivacyActivity.class, next()).setup().get().getWindow().getDecorView(), R.id.privacy_text));

		menu.findViewById(R.id.btn_more).performClick();
		SetMoreActivity more = Robolectric.buildActivity(SetMoreActivity.class, next()).setup().get();
		assertEquals("Not logged in", text(more.getWindow().getDecorView(), R.id.text_login_state));
		more.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());

		assertEquals("Ver 1.0", text(menu, R.id.text_version));
	}
}
