/*
 * The screen goes through the words held in the shared QuizSession, one per page. showNext moves
 * the session to the next word and resets the page. check compares the typed text with the word,
 * records the result in the session, and flags StudyState. It then arms delayHandler with
 * nextRunnable, which either shows the next word or opens QuizResultActivity after the last one.
 * The timer is stopped in onDestroy so no step runs after the screen is gone.
 */
package com.ko.toeic.categoryword.root.quiz.spell;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.StudyState;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.quiz.result.QuizResultActivity;

import data.QuizSession;
import data.WordData.WordEntry;
import manager.SoundEffectPlayer;
import util.AutoRollTimer;

/**
 * Spelling quiz: the meaning is shown and the word is typed. A check records the answer, shows
 * the word, and after the session's delay moves on; the last word opens the results.
 */
public class SpellRunningActivity extends TEActivity {
    TextView progressText, meaningText, answerText;
    EditText input;
    Button checkButton;
    WordEntry currentWord;
    AutoRollTimer delayHandler = new AutoRollTimer();
    SoundEffectPlayer soundPlayer;

    /**
     * Compares the current index with the last index. In a ten-word session, index 9 opens the
     * results and index 8 calls showNext.
     */
    private Runnable nextRunnable = new Runnable() {
        public void run() {
            QuizSession session = QuizSession.getInstance();
            if (session.getCurrentIndex() == session.getWords().size() - 1) {
                startActivity(new Intent(getApplicationContext(), QuizResultActivity.class));
                soundPlayer.playTransition(4);
            } else {
                showNext();
            }
        }
    };

    @Override
    protected String navigationTitle() {
        return getString(R.string.spell_quiz);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflated before super.onCreate, because TEActivity installs view as the content there.
        view = View.inflate(getApplicationContext(), R.layout.activity_quiz_spell, null);
        super.onCreate(savedInstanceState);
        progressText = (TextView) view.findViewById(R.id.progressText);
        meaningText = (TextView) view.findViewById(R.id.questionText);
        answerText = (TextView) view.findViewById(R.id.spell_answer);
        input = (EditText) view.findViewById(R.id.spell_input);
        checkButton = (Button) view.findViewById(R.id.spell_check);
        checkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                check();
            }
        });
        soundPlayer = new SoundEffectPlayer(getApplicationContext());
        // The session is restarted before the first showNext, so nextWord begins from the first
        // word.
        QuizSession.getInstance().restart();
        showNext();
    }

    @Override
    protected void onDestroy() {
        delayHandler.stop();
        super.onDestroy();
    }

    private void showNext() {
        QuizSession session = QuizSession.getInstance();
        // When nextWord returns null, the page keeps its old content and the check button stays in
        // its current state.
        currentWord = session.nextWord();
        if (currentWord == null) {
            return;
        }
        // The index is zero-based, so the first of ten words shows 1/10.
        progressText.setText((session.getCurrentIndex() + 1) + "/" + session.getWords().size());
        meaningText.setText(currentWord.getMeaning());
        input.setText("");
        answerText.setText("");
        // Re-enabled only here, after check disabled it, so each word records exactly one answer.
        checkButton.setEnabled(true);
        session.markQuestionShown();
    }

    private void check() {
        checkButton.setEnabled(false);
        // Surrounding spaces are removed and letter case is ignored, so an input of " Apple "
        // matches the word apple.
        boolean right = input.getText().toString().trim().equalsIgnoreCase(currentWord.getWord());
        if (right) {
            QuizSession.getInstance().addCorrect(currentWord);
        } else {
            QuizSession.getInstance().addWrong(currentWord);
        }
        answerText.setText(currentWord.getWord());
        answerText.setTextColor(getResources().getColor(right ? R.color.rank_1 : R.color.rank_4));
        soundPlayer.playEffect(right ? 1 : 2);
        // Set on every answer, right or wrong, so the tabs built from test results reload the next
        // time they show.
        StudyState.getInstance().setUpdated(true);
        // The session's delay is cast to int before it reaches the timer.
        delayHandler.setDelay((int) QuizSession.getInstance().getNextDelay());
        delayHandler.start(nextRunnable, true);
    }
}
