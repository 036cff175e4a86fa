/*
 * Covers word cards from category and unit lists through paging, auto-roll, settings, speech,
 * recording, tips, dictionary lookups, memos, favourites and the list, review and report tabs.
 * Cards open from an intent holding an id array and a start index. Touch gestures are synthesised,
 * and virtual time is advanced to reach delayed actions. Membership is granted by storing an
 * unexpired purchase, and several features behave differently before and after it.
 */
package com.ko.toeic.categoryword.root.units.wordcard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.ko.android.customui.AlertView;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.RootActivity;
import com.ko.toeic.categoryword.root.quiz.start.QuizStartActivity;
import com.ko.toeic.categoryword.root.units.UnitsListActivity;
import com.ko.toeic.categoryword.root.units.wordcard.dict.DictView;
import com.ko.toeic.categoryword.root.units.wordcard.sharememo.ComposeMemoActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

import config.AppPreferences;
import data.QuizSession;
import data.WordData.WordEntry;
import data.WordRepository;
import progress.ProgressTracker;
import store.PurchaseRecord;
import store.PurchaseStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WordCardTest {
	List<WordEntry> unit;

	@Before
	public void words() {
		// The entries of unit 1 over all categories. card() pages through the first five of them.
		unit = WordRepository.getInstance().getUnitEntries(1, -1);
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static <T extends Activity> ActivityController<T> start(Class<T> c, Intent i) {
		ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
		// idle(0) runs tasks already posted at the current time without moving the clock.
		idle(0);
		return ac;
	}

	ActivityController<WordCardActivity> card(int index) {
		// Only the first five ids are filled, so in these tests index 4 is the last card and a
		// quiz from it has five words.
		int[] ids = new int[unit.size()];
		for (int i = 0; i < 5; i++) ids[i] = unit.get(i).getId();
		return start(WordCardActivity.class, new Intent().putExtra("KeyWord_Ids_Array", ids).putExtra("KeyInit_Word_index", index));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Depth-first search that returns the first view of the class, the root itself included, or
	 * null when none is found.
	 */
	static <T> T find(View v, Class<T> c) {
		if (c.isInstance(v)) return c.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), c);
			if (t != null) return t;
		}
		return null;
	}

	static void premium() {
		PurchaseStore.instance.updatePurchase(new PurchaseRecord("member1", System.currentTimeMillis() + 86400000L, "t", "play"));
	}

	/**
	 * Sends down, move and up events (actions 0, 2, 1) 10 ms apart, each at half of dx further
	 * along. With dx -300 the x positions are 200, 50 and -100, a leftward swipe that moves to the
	 * next card.
	 */
	static void swipe(View v, float dx) {
		long t = SystemClock.uptimeMillis();
		for (int s = 0; s < 3; s++) { // down, move, up
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * s, s == 0 ? 0 : s == 1 ? 2 : 1, 200 + dx * s / 2, 100, 0));
		}
	}

	// The TTS engine binds.
	static ShadowTextToSpeech tts(WordCardActivity a) {
		// Reads the player's private tts field and fires its ready callback, so speech requests
		// from then on are recorded by the shadow.
		ShadowTextToSpeech s = shadowOf((TextToSpeech) ReflectionHelpers.getField(a.wordPlayer, "tts"));
		s.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return s;
	}

	String word(Activity a) {
		return text(a, R.id.word_serial);
	}

	@Test
	public void categoryOpensUnitsAndUnitOpensCards() {
		Activity root = start(RootActivity.class, null).get();
		Intent units = click(root, R.id.btn_category_2);
		// The category button passes its number as categoryId, so category 2 opens its units list.
		assertEquals(2, units.getIntExtra("categoryId", 0));
		UnitsListActivity u = start(UnitsListActivity.class, units).get();
		ListView list = (ListView) u.findViewById(R.id.units_list);
		List<Integer> units2 = WordRepository.getInstance().getUnits(2);
		assertEquals(units2.size(), list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent cards = shadowOf(u).getNextStartedActivity();
		List<WordEntry> words = WordRepository.getInstance().getUnitEntries(units2.get(0), 2);
		assertEquals(words.size(), cards.getIntArrayExtra("KeyWord_Ids_Array").length);
		assertEquals(words.get(0).getWord(), word(start(WordCardActivity.class, cards).get()));
	}

	@Test
	public void swipeAndNextPage_lastCardDisablesNextUnlessRepeat() {
		WordCardActivity a = card(0).get();
		assertEquals(unit.get(0).getWord(), word(a));
		assertEquals(unit.get(0).getMeaning(), text(a, R.id.word_mean));
		// The title counts cards from 1, so index 0 shows "Word 1".
		assertEquals("Word 1", text(a, R.id.navigation_title));
		View paging = a.findViewById(R.id.paging_view);
		swipe(paging, -300);
		assertEquals(unit.get(1).getWord(), word(a));
		swipe(paging, 300);
		assertEquals(unit.get(0).getWord(), word(a));
		a = card(4).get();
		// On the last card, next is disabled unless repeat mode is on. With repeat mode, next
		// wraps round to the first card.
		assertFalse(a.findViewById(R.id.btn_next).isEnabled());
		AppPreferences.getInstance().setRepeatMode(true);
		a = card(4).get();
		assertTrue(a.findViewById(R.id.btn_next).isEnabled());
		a.findViewById(R.id.btn_next).performClick();
		assertEquals(unit.get(0).getWord(), word(a));
	}

	@Test
	public void memberWithoutBannerSeesCardBetweenHeaderAndButtons() {
		premium();
		WordCardActivity a = card(0).get();
		View paging = a.findViewById(R.id.paging_view);
		// Without a banner, the card fills the space from the header's bottom to the buttons' top
		// and still swipes.
		assertEquals(a.findViewById(R.id.card_header).getBottom(), paging.getTop());
		assertEquals(a.findViewById(R.id.card_buttons).getTop(), paging.getBottom());
		assertTrue(paging.getHeight() > 0);
		swipe(paging, -300);
		assertEquals(unit.get(1).getWord(), word(a));
	}

	@Test
	public void rollAtIntervalWaitsForSoundAndTouchRestarts() {
		premium();
		AppPreferences.getInstance().setRollIntervalMs(2000);
		AppPreferences.getInstance().setAutoPronWord(true);
		WordCardActivity a = card(0).get();
		// The roll interval is 2 s. Next shows card 1, and the touch at 1.5 s restarts the timer,
		// so card 1 is still shown 1 s later and card 2 appears 2 s after the touch.
		a.findViewById(R.id.btn_next).performClick();
		assertEquals(unit.get(1).getWord(), word(a));
		idle(1500);
		a.findViewById(R.id.paging_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 10, 10, 0));
		idle(1000);
		assertEquals(unit.get(1).getWord(), word(a));
		idle(1000);
		assertEquals(unit.get(2).getWord(), word(a));
		// Card 2 stays for 5 s while its automatic pronunciation is pending. Once the engine is
		// ready and the word is spoken, card 3 follows 2 s later.
		idle(5000);
		assertEquals(unit.get(2).getWord(), word(a));
		assertEquals(unit.get(2).getWord(), tts(a).getLastSpokenText());
		idle(2000);
		assertEquals(unit.get(3).getWord(), word(a));
		// A manual next stops the roll timer.
		a.findViewById(R.id.btn_next).performClick();
		assertFalse(a.rollTimer.isRunning());
	}

	@Test
	public void settingsKeptAppliedOnClose_gateRollsBackHideTranslate() {
		WordCardActivity a = card(0).get();
		a.findViewById(R.id.btn_info).performClick();
		((Switch) a.findViewById(R.id.repeat_mode_switch)).setChecked(true);
		((SeekBar) a.findViewById(R.id.roll_speed_seek_bar)).setProgress(9);
		assertEquals("Next card every 10 s", text(a, R.id.roll_speed_label));
		Switch hide = (Switch) a.findViewById(R.id.auto_pron_hide_translate_switch);
		hide.setChecked(true);
		// Hiding the translation is a member feature. For a free user the switch turns itself back
		// off within 500 ms and the preference stays false.
		idle(500);
		assertFalse(hide.isChecked() || AppPreferences.getInstance().isHideTranslate());
		// Back closes the settings and consumes the key, and the repeat setting then puts the
		// pager in loop mode.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
		assertTrue(((com.ko.android.common.AutoPagingScrollView) a.findViewById(R.id.paging_view)).isLoopMode());
		assertEquals(10000, a.getSharedPreferences("AppPreferences", 0).getInt("rollIntervalMs", 0));
		premium();
		a.findViewById(R.id.btn_info).performClick();
		((Switch) a.findViewById(R.id.auto_pron_hide_translate_switch)).setChecked(true);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.card_meaning).getVisibility());
	}

	@Test
	public void soundWhileFreePlaysLastThenGate() {
		WordCardActivity a = card(0).get();
		ShadowTextToSpeech engine = tts(a);
		a.findViewById(R.id.btn_word_speech).performClick();
		assertEquals(unit.get(0).getWord(), engine.getLastSpokenText());
		// One play uses one free play, leaving 19.
		assertEquals("Free plays left: 19", text(a, R.id.card_free_plays));
		while (ProgressTracker.getInstance().checkWordPlayable(null));
		engine.clearLastSpokenText();
		a.findViewById(R.id.btn_example_speech).performClick();
		// With no plays left, the example is not spoken and a dialog shows instead.
		assertNull(engine.getLastSpokenText());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void recordAsksPermissionRecordsAndContrasts() {
		premium();
		WordCardActivity a = card(0).get();
		String[] perm = { Manifest.permission.RECORD_AUDIO };
		// Without the permission, the first tap shows a toast and requests RECORD_AUDIO.
		a.findViewById(R.id.btn_record).performClick();
		assertEquals("Recording is not available", ShadowToast.getTextOfLatestToast());
		assertEquals(perm[0], shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		// A denied result (-1) leaves recording off and shows a dialog. A granted result (0)
		// starts recording.
		a.onRequestPermissionsResult(0, perm, new int[] { -1 });
		assertFalse(a.recordController.isRecording());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(a.getApplication()).grantPermissions(perm);
		a.onRequestPermissionsResult(0, perm, new int[] { 0 });
		assertTrue(a.recordController.isRecording());
		// While recording, next and contrast are disabled.
		assertFalse(a.findViewById(R.id.btn_next).isEnabled() || a.findViewById(R.id.btn_contrast).isEnabled());
		a.findViewById(R.id.btn_record).performClick();
		// The second tap stops recording and saves the take under records/ by the word's key
		// number, which enables contrast.
		File take = new File(a.getFilesDir(), "records/" + unit.get(0).getWordKeyNo() + ".aac");
		assertTrue(take.exists() && a.findViewById(R.id.btn_contrast).isEnabled());
		// The take is given a 500 ms duration, so idling 600 ms lets the contrast playback finish
		// and the buttons come back.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
		a.findViewById(R.id.btn_contrast).performClick();
		assertTrue(a.recordController.isContrasting());
		assertFalse(a.findViewById(R.id.btn_record).isEnabled());
		idle(600);
		assertFalse(a.recordController.isContrasting());
		assertTrue(a.findViewById(R.id.btn_record).isEnabled() && a.findViewById(R.id.btn_next).isEnabled());
	}

	@Test
	public void tooltipOnceThenDictTipOnce_exampleWordLookup() {
		WordCardActivity a = card(0).get();
		String tip = a.getString(R.string.tutorial_card_tip);
		// The first card opening shows the card tip and no dictionary. The second shows the
		// dictionary tip in place of the card tip. From the third on, neither appears.
		assertTrue(hasText(a.getWindow().getDecorView(), tip));
		assertNull(find(a.getWindow().getDecorView(), DictView.class));
		a = card(0).get();
		View decor = a.getWindow().getDecorView();
		DictView dict = find(decor, DictView.class);
		assertTrue(!hasText(decor, tip) && dict.isShowing() && hasText(dict, a.getString(R.string.dict_tip)));
		// Back closes the dictionary and consumes the key.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
		assertFalse(dict.isShowing());
		a = card(0).get();
		decor = a.getWindow().getDecorView();
		assertNull(find(decor, DictView.class));
		TextView exampleView = (TextView) a.findViewById(R.id.card_example);
		Spanned example = (Spanned) exampleView.getText();
		// Each clickable word in the example opens the dictionary with its meaning, or with a
		// no-entry message when lookup finds nothing.
		for (ClickableSpan span : example.getSpans(0, example.length(), ClickableSpan.class)) {
			String w = example.subSequence(example.getSpanStart(span), example.getSpanEnd(span)).toString();
			span.onClick(exampleView);
			WordEntry e = WordRepository.getInstance().lookup(w);
			assertTrue(w, hasText(find(decor, DictView.class), e != null ? e.getMeaning() : "No entry for \"" + w + "\"."));
		}
	}

	/**
	 * Depth-first search for a TextView whose text equals s exactly.
	 */
	static boolean hasText(View v, String s) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (hasText(((ViewGroup) v).getChildAt(i), s)) return true;
		}
		return false;
	}

	@Test
	public void memoAndStarKeptAndShownOnCard() {
		ActivityController<WordCardActivity> c = card(0);
		WordCardActivity a = c.get();
		Intent memo = click(a, R.id.btn_memo);
		// The memo screen receives the word's key number.
		assertEquals(unit.get(0).getWordKeyNo(), memo.getStringExtra("word_key_serial_no"));
		ComposeMemoActivity m = start(ComposeMemoActivity.class, memo).get();
		((TextView) m.findViewById(R.id.memo_edit)).setText("meet at 9");
		m.findViewById(R.id.memo_save).performClick();
		assertTrue(m.isFinishing());
		// Cycling the controller through restart makes the card reload and show the saved memo.
		c.pause().stop().restart().start().resume();
		assertEquals("meet at 9", text(a, R.id.card_memo));
		a.findViewById(R.id.favorite_star).performClick();
		assertTrue(WordRepository.getInstance().isFavorite(unit.get(0).getId()));
		// The favourite is stored, so a new card shows it as saved, and another click removes it.
		a = card(0).get();
		assertEquals("★ Saved", text(a, R.id.favorite_star));
		a.findViewById(R.id.favorite_star).performClick();
		assertFalse(WordRepository.getInstance().isFavorite(unit.get(0).getId()));
	}

	@Test
	public void lastCardPromptsQuizAfter2sOnce_leavingCancels() {
		WordCardActivity a = card(4).get();
		View paging = a.findViewById(R.id.paging_view), decor = a.getWindow().getDecorView();
		// From the last card, a swipe back before the prompt's 2 s delay cancels it, so no alert
		// appears even after 3 s.
		idle(1000);
		swipe(paging, 300);
		idle(3000);
		assertNull(find(decor, AlertView.class));
		swipe(paging, -300);
		// Staying on the last card for 2 s shows the quiz prompt.
		idle(2000);
		AlertView alert = find(decor, AlertView.class);
		assertTrue(alert.isShowing());
		// Child 1 of the alert accepts. It starts a normal-mode quiz of the five cards on the
		// start screen.
		alert.getChildAt(1).performClick();
		assertEquals(QuizSession.QuestionMode.QuestionModeNormal, QuizSession.getInstance().getQuestionMode());
		assertEquals(5, QuizSession.getInstance().getWords().size());
		assertEquals(QuizStartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Leaving and returning to the last card does not prompt a second time.
		swipe(paging, 300);
		swipe(paging, -300);
		idle(3000);
		assertFalse(alert.isShowing());
	}

	@Test
	public void listReviewAndReportTabs() {
		WordEntry w = unit.get(1);
		WordRepository r = WordRepository.getInstance();
		// One wrong test and one favourite for w feed the review list and the report.
		r.addTest(w, false);
		r.setFavorite(w.getId(), true);
		Activity root = start(RootActivity.class, null).get();
		ViewGroup tabs = (ViewGroup) root.findViewById(R.id.tab_bar);
		// Tab 1 lists every entry. Clicking row 2 opens the cards at an index whose id is that
		// entry's id.
		tabs.getChildAt(1).performClick();
		ListView list = (ListView) root.findViewById(R.id.sub_view_list).findViewById(R.id.sub_list);
		assertEquals(r.getAllEntries().size(), list.getAdapter().getCount());
		list.performItemClick(null, 2, 0);
		Intent i = shadowOf(root).getNextStartedActivity();
		assertEquals(r.getAllEntries().get(2).getId(), i.getIntArrayExtra("KeyWord_Ids_Array")[i.getIntExtra("KeyInit_Word_index", 0)]);
		// Tab 3 reviews only the word answered wrong. Tab 4 reports the counts that were set up.
		tabs.getChildAt(3).performClick();
		list = (ListView) root.findViewById(R.id.sub_view_review).findViewById(R.id.sub_list);
		assertTrue(list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0).toString().startsWith(w.getWord()));
		tabs.getChildAt(4).performClick();
		assertEquals("Learned: 0\nTested: 1\nRight answers: 0\nFavourites: 1\nMemos: 0", text(root, R.id.report_text));
	}
}
