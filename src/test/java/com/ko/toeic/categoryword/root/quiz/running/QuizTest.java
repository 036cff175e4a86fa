/*
 * Drives the quiz screens end to end under Robolectric: multiple choice, challenge, spelling,
 * results and the start screen. Every test shares the QuizSession singleton, which setUp resets to
 * normal mode with the first two repository words. Time only moves when idle advances the main
 * looper clock, so the tests trace timers, time-outs and screen changes by exact milliseconds.
 * Each started activity is kept and destroyed in tearDown. The sound-effect preference is restored
 * there because one test turns it off.
 */
package com.ko.toeic.categoryword.root.quiz.running;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.ToneGenerator;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.RootActivity;
import com.ko.toeic.categoryword.root.main.sub.SubTestView;
import com.ko.toeic.categoryword.root.quiz.result.QuizResultActivity;
import com.ko.toeic.categoryword.root.quiz.spell.SpellRunningActivity;
import com.ko.toeic.categoryword.root.quiz.start.QuizStartActivity;
import com.ko.toeic.categoryword.root.units.wordcard.WordCardActivity;

import config.AppPreferences;
import data.QuizSession;
import data.QuizSession.QuestionMode;
import data.WordData.WordEntry;
import data.WordRepository;
import store.PurchaseRecord;
import store.PurchaseStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * Button ids in choice order, so CHOICES[session.getCorrectIndex()] is the button holding the
     * right answer. The normal quiz uses the first four and the challenge uses all eight.
     */
    static final int[] CHOICES = {R.id.choice1Button, R.id.choice2Button, R.id.choice3Button, R.id.choice4Button,
            R.id.btn_quiz_choice_5, R.id.btn_quiz_choice_6, R.id.btn_quiz_choice_7, R.id.btn_quiz_choice_8};
    /**
     * Same object the activities read and write, so a test can seed words and modes here and then
     * check the answers the screens recorded.
     */
    final QuizSession session = QuizSession.getInstance();
    final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * The two entries set as the quiz in setUp; words.get(0) is asked first and words.get(1)
     * second.
     */
    List<WordEntry> words;

    @Before
    public void setUp() {
        // Normal mode is set on every run, so a test that needs challenge or spelling mode must
        // switch it after setUp, before it starts the activity.
        session.setQuestionMode(QuestionMode.QuestionModeNormal);
        session.setQuestionType(QuizSession.QuestionType.QuestionTypeEiwa);
        session.setQuizType(QuizSession.QuizType.QuizTypeCustom);
        words = WordRepository.getInstance().getAllEntries().subList(0, 2);
        session.setQuizEntries(words);
    }

    @After
    public void tearDown() {
        AppPreferences.getInstance().setSeEnabled(true);
        for (ActivityController<?> c : started) c.destroy(); // leaves no quiz listening to the bus
    }

    /**
     * Runs every main-looper task due within ms of virtual time, including the quiz's tick,
     * time-out and advance timers.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    <T extends Activity> T start(Class<T> c) {
        // setup() takes the activity through create, start and resume, so its views and timers
        // exist as soon as this returns.
        ActivityController<T> controller = Robolectric.buildActivity(c).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Pops the next intent the activity started, so a second call returns null unless another
     * screen was launched. multipleChoiceRun relies on this to prove the results screen opens only
     * once.
     */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Stores a purchase that expires one day from now, which unlocks the hint and the retry of
     * mistakes.
     */
    void premium() {
        PurchaseStore.instance.updatePurchase(new PurchaseRecord("m1", System.currentTimeMillis() + 86400000L, "t", "test"));
    }

    @Test // Right in colour, image, tone; seconds count; time out counts wrong; the last opens the results once
    public void multipleChoiceRun() {
        QuizRunningActivity a = start(QuizRunningActivity.class);
        idle(100);
        assertEquals(words.get(0).getWord(), text(a, R.id.questionText));
        // After 3.1 s of virtual time the countdown reads 7. The second question then times out
        // within the later 10 s idle.
        idle(3000);
        assertEquals("7", a.timerCountText.getText().toString());
        Button right = a.findViewById(CHOICES[session.getCorrectIndex()]);
        assertEquals(words.get(0).getMeaning(), right.getText().toString());
        // The right answer is clicked. The colour, result image, acknowledgement tone and one
        // recorded correct answer all come from this single click.
        right.performClick();
        assertEquals(Color.RED, right.getCurrentTextColor());
        assertEquals(View.VISIBLE, a.findViewById(R.id.resultImage).getVisibility());
        assertEquals(ToneGenerator.TONE_PROP_ACK, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals(1, session.getCorrectAnswers().size());
        // One second after the answer the quiz moves on, so progress reads "2/2" for the second of
        // two questions.
        idle(1000);
        assertEquals("2/2", text(a, R.id.progressText));
        // No answer is given for the second question. Its time-out must record words.get(1) as a
        // mistake and mark the correct button red.
        idle(10000);
        assertEquals(words.get(1), session.getMistakes().get(0));
        assertEquals(Color.RED, ((Button) a.findViewById(CHOICES[session.getCorrectIndex()])).getCurrentTextColor());
        idle(1000);
        assertEquals(QuizResultActivity.class.getName(), next(a));
        assertNull(next(a));
    }

    @Test // With the sound-effect switch off, an answer plays no tone
    public void seSwitchOffIsSilent() {
        AppPreferences.getInstance().setSeEnabled(false);
        QuizRunningActivity a = start(QuizRunningActivity.class);
        idle(100);
        // The first button is pressed whether or not it is correct, because no tone may play for a
        // right or a wrong answer.
        a.findViewById(CHOICES[0]).performClick();
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
    }

    @Test // The hint speaks the word for a member only
    public void hintIsGated() {
        QuizRunningActivity a = start(QuizRunningActivity.class);
        idle(100);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The engine is reported ready by hand, so the missing speech on the first click comes
        // from the membership gate and not from an engine still starting.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        a.findViewById(R.id.hint).performClick();
        assertNull(tts.getLastSpokenText());
        premium();
        a.findViewById(R.id.hint).performClick();
        assertEquals(words.get(0).getWord(), tts.getLastSpokenText());
    }

    @Test // Pause with its ad container; timers wait; continue resumes; home
    public void pause() {
        QuizRunningActivity a = start(QuizRunningActivity.class);
        idle(100);
        // The back button opens the pause overlay. The assertion checks that its banner container
        // has one child.
        a.findViewById(R.id.back).performClick();
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.banner_container_pause)).getChildCount());
        // While paused, 20 s pass without any time-out being recorded.
        idle(20000);
        assertTrue(session.getResults().isEmpty());
        a.findViewById(R.id.continueButton).performClick();
        // The continue button belongs to the overlay, so it is gone from the hierarchy once play
        // resumes.
        assertNull(a.findViewById(R.id.continueButton));
        idle(10100); // a resume restarts the tick interval
        assertEquals(1, session.getMistakes().size());
        // The back key pauses again, which is what makes the home button reachable.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        a.findViewById(R.id.homeButton).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), i.getComponent().getClassName());
        // Both flags must be set exactly, so RootActivity is reused and the stack above it is
        // cleared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, i.getFlags());
    }

    @Test // Screen off (RootActivity's receiver) pauses the timer, screen on resumes it
    public void screenOffPausesTimers() {
        // The screen broadcasts only pause the quiz when RootActivity exists to receive them.
        start(RootActivity.class);
        QuizRunningActivity a = start(QuizRunningActivity.class);
        idle(100);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(20000);
        assertTrue(session.getResults().isEmpty());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Ten seconds after screen-on, the running question times out, which shows the timer
        // resumed.
        idle(10000);
        assertEquals(1, session.getMistakes().size());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null); // paused, the screen off and on keeps it paused
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(20000);
        // Still one result after 20 s, so a screen-on does not undo a pause the user made.
        assertEquals(1, session.getResults().size());
    }

    @Test // The challenge offers eight different choices, topped up from other words
    public void challengeHasEightChoices() {
        session.setQuestionMode(QuestionMode.QuestionModeChallenge);
        QuizChallengeActivity a = start(QuizChallengeActivity.class);
        idle(100);
        // There are only two quiz words, yet the set of choices has eight distinct entries, so no
        // choice is repeated.
        assertEquals(8, new HashSet<>(Arrays.asList(session.getChoices())).size());
        assertEquals(session.getChoices()[7], text(a, CHOICES[7]));
        a.findViewById(CHOICES[session.getCorrectIndex()]).performClick();
        assertEquals(1, session.getCorrectAnswers().size());
    }

    @Test // The meaning is shown, the typed word checked and recorded; the last opens the results
    public void spelling() {
        session.setQuestionMode(QuestionMode.QuestionModeSpell);
        SpellRunningActivity a = start(SpellRunningActivity.class);
        assertEquals(words.get(0).getMeaning(), text(a, R.id.questionText));
        ((TextView) a.findViewById(R.id.spell_input)).setText(" " + words.get(0).getWord().toUpperCase());
        a.findViewById(R.id.spell_check).performClick();
        idle(1000);
        ((TextView) a.findViewById(R.id.spell_input)).setText("x");
        a.findViewById(R.id.spell_check).performClick();
        assertEquals(words.get(1).getWord(), text(a, R.id.spell_answer));
        idle(1000);
        assertEquals(QuizResultActivity.class.getName(), next(a));
        assertEquals(words.get(0), session.getCorrectAnswers().get(0));
        assertEquals(words.get(1), session.getMistakes().get(0));
    }

    /**
     * Fills the session's results without any screen. It restarts the session, then for each flag
     * draws the next word, marks it shown, and records it as right or wrong.
     */
    void answer(boolean... rights) {
        session.restart();
        for (boolean r : rights) {
            WordEntry w = session.nextWord();
            session.markQuestionShown();
            if (r) session.addCorrect(w); else session.addWrong(w);
        }
    }

    @Test // Percent, rank, rows; retry mistakes gated; next unit; a row opens its card; back
    public void results() {
        // A unit is set so that the "next quiz" button has a following unit to move to.
        session.setUnit(WordRepository.getInstance().getUnits(-1).get(0), -1);
        answer(true, false);
        QuizResultActivity a = start(QuizResultActivity.class);
        // One right out of two gives 50% and the "Not bad" rank.
        assertEquals("50%", text(a, R.id.text_percent));
        assertEquals("Not bad", text(a, R.id.text_rank));
        ListView list = a.findViewById(R.id.listView_detail_scores);
        assertEquals(2, list.getAdapter().getCount());
        a.findViewById(R.id.btn_restart_mistake).performClick();
        // Without membership, the retry opens no screen and shows a dialog instead.
        assertNull(next(a));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        premium();
        a.findViewById(R.id.btn_restart_mistake).performClick();
        assertEquals(QuizRunningActivity.class.getName(), next(a));
        // After a member retries, the quiz words are exactly the previous mistakes.
        assertEquals(session.getMistakes(), session.getWords());
        int unit = words.get(0).getUnit();
        a.findViewById(R.id.btn_next_quiz).performClick();
        assertNotEquals(unit, ((WordEntry) session.getWords().get(0)).getUnit());
        assertEquals(QuizRunningActivity.class.getName(), next(a));
        // Row 1 is the second scored word. Clicking it must open that word's card.
        list.performItemClick(null, 1, 1);
        assertEquals(WordCardActivity.class.getName(), next(a));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(QuizStartActivity.class.getName(), next(a));
    }

    @Test // Rank bands; with no mistakes the retry of mistakes is hidden and disabled
    public void rankBandsAndNoMistakes() {
        // Both answers wrong gives the lowest band, rank_4. Both right gives rank_1.
        answer(false, false);
        assertEquals(R.color.rank_4, session.getRankColor());
        answer(true, true);
        assertEquals(R.drawable.rank_1, session.getRankImage());
        QuizResultActivity a = start(QuizResultActivity.class);
        assertEquals("2 words 0 mistakes", text(a, R.id.text_summary));
        assertFalse(a.findViewById(R.id.btn_restart_mistake).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_complete).getVisibility());
        // An index outside the results reports not correct instead of failing.
        assertFalse(session.isCorrect(-1));
    }

    @Test // The Test tab starts a unit quiz; start opens the screen of the mode
    public void testTabToStart() {
        RootActivity root = start(RootActivity.class);
        ((ViewGroup) root.findViewById(R.id.tab_bar)).getChildAt(2).performClick();
        SubTestView tab = root.findViewById(R.id.sub_view_test);
        ((ListView) tab.getChildAt(0)).performItemClick(null, 1, 1);
        assertEquals(QuizStartActivity.class.getName(), next(root));
        // Row 1 of the Test list loads the second unit of getUnits(-1) into the session.
        assertEquals((int) WordRepository.getInstance().getUnits(-1).get(1), ((WordEntry) session.getWords().get(0)).getUnit());
        QuizStartActivity s = start(QuizStartActivity.class);
        assertTrue(text(s, R.id.quiz_start_info).contains(session.getWords().size() + " questions"));
        s.findViewById(R.id.quiz_start_button).performClick();
        assertEquals(QuizRunningActivity.class.getName(), next(s));
        // The challenge toggle changes the mode the start button uses. Spell mode is set straight
        // on the session.
        s.findViewById(R.id.quiz_challenge).performClick();
        s.findViewById(R.id.quiz_start_button).performClick();
        assertEquals(QuizChallengeActivity.class.getName(), next(s));
        session.setQuestionMode(QuestionMode.QuestionModeSpell);
        s.findViewById(R.id.quiz_start_button).performClick();
        assertEquals(SpellRunningActivity.class.getName(), next(s));
    }
}
