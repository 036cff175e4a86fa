/*
 * Shows the result of the quiz that just ended, reading the score, the rank, the word and mistake
 * counts and the list of answered words from the QuizSession singleton. The buttons either keep
 * the session's questions, replace them with the mistakes, or move to the next unit before
 * returning to the running screen that matches the question mode. Otherwise they fall back to the
 * root screen. Tapping a row saves the list's scroll position and opens word cards for every
 * result; onStart restores that position when the user comes back. The back key jumps to the quiz
 * start screen.
 */
package com.ko.toeic.categoryword.root.quiz.result;

import prompt.PromptManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ads.AdManager;
import adapter.ResultListAdapter;
import app.product.ProductManager;
import data.QuizSession;
import data.WordData;

import com.ko.android.ads.RewardAdLoader;
import com.ko.android.debug.DebugMode;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.RootActivity;
import com.ko.toeic.categoryword.root.quiz.running.QuizChallengeActivity;
import com.ko.toeic.categoryword.root.quiz.running.QuizRunningActivity;
import com.ko.toeic.categoryword.root.quiz.spell.SpellRunningActivity;
import com.ko.toeic.categoryword.root.quiz.start.QuizStartActivity;
import com.ko.toeic.categoryword.root.units.wordcard.WordCardActivity;

import util.ThemeColors;
import utils.FA;
import utils.FeatureFlag;

import java.util.ArrayList;
import java.util.List;

/**
 * Result screen for the quiz just finished. Everything it shows is read from QuizSession's state,
 * and its buttons retry the quiz, replay the mistakes, or advance.
 */
public class QuizResultActivity extends TEActivity {
    /**
     * View references are bound in onCreate from the inflated layout and set to null in onDestroy.
     */
    TextView percentText, rankText, summaryText;
    Button restartButton, mistakeButton, nextButton;
    ImageView completeImage, rankImage;

    ListView resultList;
    /**
     * Holds the rows in the same order as the adapter, so a clicked position indexes both.
     */
    List results;

    /**
     * These store the first visible row index and the pixel offset of its top edge, captured
     * before opening a word card and restored in onStart; 0 and 0 mean the top of the list.
     */
    int savedListPosition = 0;
    int savedListOffset = 0;

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                // Retrying leaves the session's question set as it is and only returns to the
                // running screen.
                case R.id.btn_restart_quiz:
                    restartQuiz(QuizResultActivity.this);
                    FA.quiz("test_result_clicked", "test_result_clicked_retry");
                    break;
                case R.id.btn_restart_mistake:
                    // Replaying mistakes is only allowed when the access check passes
                    if (!AdManager.getInstance().canUseFeature(true, QuizResultActivity.this)) return;
                    // The mistakes become the new question set before the restart, so with 20
                    // results and 3 mistakes the next run asks just those 3 words.
                    List mistakes = QuizSession.getInstance().getMistakes();
                    QuizSession.getInstance().setQuestions(mistakes);
                    restartQuiz(QuizResultActivity.this);
                    FA.quiz("test_result_clicked", "test_result_clicked_retry_mistake");
                    break;
                case R.id.btn_next_quiz:
                    // Only a unit quiz that has a following unit advances; the last unit and other
                    // quiz types go back to the root screen instead.
                    if (QuizSession.getInstance().getQuizType() == QuizSession.QuizType.QuizTypeUnit
                            && QuizSession.getInstance().getNextUnit() != null) {
                        // The unit moves first, so resetQuestions runs against the new unit.
                        QuizSession.getInstance().moveToNextUnit();
                        QuizSession.getInstance().resetQuestions();
                        restartQuiz(QuizResultActivity.this);
                    }
                    else {
                        popToActivity(RootActivity.class, false);
                    }
                    // This event is logged for both branches above.
                    FA.quiz("test_result_clicked", "test_result_clicked_retry_next");
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Taps are ignored while isLockActivity reports true.
            if (isLockActivity()) return;
            savedListPosition = resultList.getFirstVisiblePosition();
            // The offset is negative when the top row is partly scrolled off, for example -40 for
            // an 80 px row that is half hidden, and setSelectionFromTop later puts it back
            // exactly.
            savedListOffset = resultList.getChildAt(0).getTop();

            // The ids are built in result order, so passing the clicked position as the initial
            // index opens the card of the tapped word.
            int[] ids = new int[results.size()];
            for (int i = 0; i < results.size(); i++) {
                ids[i] = ((WordData.WordEntry)results.get(i)).getId();
            }

            Intent i = new Intent(getApplicationContext(), WordCardActivity.class);
            i.putExtra("KeyInit_Word_index", position);
            i.putExtra("KeyWord_Ids_Array", ids);

            startActivity(i);
            FA.quiz("test_result_clicked", "test_result_clicked_retry_detail");
        }
    };

    @Override
    protected int getBottomNavigationBgColor() {
        return ThemeColors.getColor(getApplicationContext(), R.color.bg_result);
    }

    @Override
    protected String navigationTitle() {
        return getString(R.string.result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout goes into view before super.onCreate is called, so the field is already set
        // while the base class's onCreate runs.
        view = View.inflate(getApplicationContext(), R.layout.activity_quiz_result, null);
        super.onCreate(savedInstanceState);
        percentText = (TextView) view.findViewById(R.id.text_percent);
        rankText = (TextView) view.findViewById(R.id.text_rank);
        summaryText = (TextView) view.findViewById(R.id.text_summary);
        restartButton = (Button) view.findViewById(R.id.btn_restart_quiz);
        mistakeButton = (Button) view.findViewById(R.id.btn_restart_mistake);
        nextButton = (Button) view.findViewById(R.id.btn_next_quiz);
        completeImage = (ImageView) view.findViewById(R.id.img_complete);
        rankImage = (ImageView) view.findViewById(R.id.img_rank);

        // Turns a percent of 85 into "85%"; the same text is logged as the event value at the end
        // of onCreate.
        percentText.setText(QuizSession.getInstance().getPercent() + "%");
        rankText.setText(QuizSession.getInstance().getRankText());
        rankText.setTextColor(getResources().getColor(QuizSession.getInstance().getRankColor()));
        summaryText.setText(getString(R.string.quiz_score_word_count, QuizSession.getInstance().getResults().size()) + " " +
                getString(R.string.quiz_score_mistake_count, QuizSession.getInstance().getMistakes().size()));

        rankImage.setBackgroundResource(QuizSession.getInstance().getRankImage());

        // When every result is a correct answer, for example 10 of 10, the mistake button is
        // hidden and the completion image is shown.
        if (QuizSession.getInstance().getCorrectAnswers().size() == QuizSession.getInstance().getResults().size()) {
            mistakeButton.setVisibility(View.GONE);
            completeImage.setVisibility(View.VISIBLE);
        }
        else {
            mistakeButton.setVisibility(View.VISIBLE);
            completeImage.setVisibility(View.GONE);
        }
        // This check is separate from the one above, so an empty mistake list disables the button
        // even when it is visible.
        if (QuizSession.getInstance().getMistakes().size() == 0) {
            mistakeButton.setEnabled(false);
        }

        mistakeButton.setText("\uD83D\uDC51" + getString(R.string.go_mistake));

        restartButton.setOnClickListener(buttonListener);
        mistakeButton.setOnClickListener(buttonListener);
        nextButton.setOnClickListener(buttonListener);

        resultList = (ListView)view.findViewById(R.id.listView_detail_scores);
        resultList.setScrollingCacheEnabled(false);
        resultList.setOnItemClickListener(itemListener);

        populateList();

        autoResize((ViewGroup) view.findViewById(R.id.list_header_root));

        // The reward ad is shown only when no product is unlocked and ads are enabled.
        if (!ProductManager.getInstance().hasAnyUnlocked() && AdManager.getInstance().isAdEnabled()) {
            RewardAdLoader.getInstance().show(this);
        }

        // The prompt always appears outside debug mode, and in debug mode only when the feature
        // flag is on.
        if (!DebugMode.isEnabled() || FeatureFlag.isEnabled(getApplicationContext())) {
            PromptManager.getInstance().show(this);
        }

        FA.logEvent("test_result", "percent", percentText.getText().toString());
    }

    @Override
    protected void onDestroy() {
        percentText = null;
        rankText = null;
        summaryText = null;
        restartButton = null;
        mistakeButton = null;
        nextButton = null;
        completeImage = null;
        rankImage = null;
        resultList = null;
        // results is this activity's own copy (see populateList), so clearing it leaves
        // QuizSession's list untouched.
        if (results != null) {
            results.clear();
            results = null;
        }

        buttonListener = null;
        itemListener = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back skips the normal previous-screen behaviour and goes to the quiz start screen;
            // returning true consumes the key.
            case KeyEvent.KEYCODE_BACK:
                popToActivity(QuizStartActivity.class, false);
                return true;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The session's results are copied into a fresh list, then into an array for the adapter, so
     * rows follow the session's result order.
     */
    private void populateList() {
        results = new ArrayList<WordData.WordEntry>();
        results.addAll(QuizSession.getInstance().getResults());
        ResultListAdapter adapter = new ResultListAdapter(
                getApplicationContext(),
                R.layout.item_result_scores,
                (WordData.WordEntry[])results.toArray(new WordData.WordEntry[0])
        );
        resultList.setAdapter(adapter);
    }

    /**
     * This static helper lets the anonymous listeners reach the private navigation method through
     * the activity instance.
     */
    static void restartQuiz(QuizResultActivity self) {
        self.returnToQuizScreen();
    }

    private void returnToQuizScreen() {
        // The screen is chosen by question mode: spell and challenge have their own activities,
        // and every other mode uses QuizRunningActivity.
        if (QuizSession.getInstance().getQuestionMode() == QuizSession.QuestionMode.QuestionModeSpell) {
            popToActivity(SpellRunningActivity.class, true);
        }
        else if (QuizSession.getInstance().getQuestionMode() == QuizSession.QuestionMode.QuestionModeChallenge) {
            popToActivity(QuizChallengeActivity.class, true);
        }
        else {
            popToActivity(QuizRunningActivity.class, true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((BaseAdapter)resultList.getAdapter()).notifyDataSetChanged();
        if (resultList != null) {
            // Restores the row and offset saved by the item click.
            resultList.setSelectionFromTop(savedListPosition, savedListOffset);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
