/*
 * The screen reads the question mode and type from the shared QuizSession, mirrors them in two
 * checkboxes, and writes them back whenever a box changes. onStart resets the session's questions
 * and syncs the boxes from the session. showInfo formats mode, type and word count into a single
 * line. The start button chooses the running screen from the mode stored in the session at the
 * moment of the tap.
 */
package com.ko.toeic.categoryword.root.quiz.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.quiz.running.QuizChallengeActivity;
import com.ko.toeic.categoryword.root.quiz.running.QuizRunningActivity;
import com.ko.toeic.categoryword.root.quiz.spell.SpellRunningActivity;

import data.QuizSession;

/**
 * Shows what the quiz will ask (mode, question type, count) and starts the running screen of
 * the question mode. A choice quiz may be switched to the challenge and to asking with the meaning.
 */
public class QuizStartActivity extends TEActivity {
    TextView infoText;
    CheckBox challengeCheck, meaningCheck;

    /**
     * Reads both boxes on every change, so any toggle leaves the mode as either challenge or
     * normal and the type as waei or eiwa. It never sets spell, and in spell mode the boxes are
     * hidden.
     */
    private CompoundButton.OnCheckedChangeListener optionListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            QuizSession.getInstance().setQuestionMode(challengeCheck.isChecked()
                    ? QuizSession.QuestionMode.QuestionModeChallenge : QuizSession.QuestionMode.QuestionModeNormal);
            QuizSession.getInstance().setQuestionType(meaningCheck.isChecked()
                    ? QuizSession.QuestionType.QuestionTypeWaei : QuizSession.QuestionType.QuestionTypeEiwa);
            showInfo();
        }
    };

    @Override
    protected String navigationTitle() {
        return getString(R.string.quiz_start_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        view = View.inflate(getApplicationContext(), R.layout.activity_quiz_start, null);
        super.onCreate(savedInstanceState);
        infoText = (TextView) view.findViewById(R.id.quiz_start_info);
        challengeCheck = (CheckBox) view.findViewById(R.id.quiz_challenge);
        meaningCheck = (CheckBox) view.findViewById(R.id.quiz_ask_meaning);
        view.findViewById(R.id.quiz_start_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                QuizSession.QuestionMode mode = QuizSession.getInstance().getQuestionMode();
                // Spell opens the spell screen, challenge opens the challenge screen, and every
                // other mode opens the normal running screen.
                Class<?> cls = mode == QuizSession.QuestionMode.QuestionModeSpell ? SpellRunningActivity.class
                        : mode == QuizSession.QuestionMode.QuestionModeChallenge ? QuizChallengeActivity.class
                        : QuizRunningActivity.class;
                startActivity(new Intent(getApplicationContext(), cls));
            }
        });
    }

    /** Back from a quiz of mistakes, the whole set is asked again. */
    @Override
    protected void onStart() {
        super.onStart();
        QuizSession session = QuizSession.getInstance();
        session.resetQuestions();
        boolean spell = session.getQuestionMode() == QuizSession.QuestionMode.QuestionModeSpell;
        // The listeners come off while the boxes are set from the session. Otherwise
        // setChecked(false) on the challenge box, for a spell quiz, would fire optionListener and
        // overwrite spell with normal.
        challengeCheck.setOnCheckedChangeListener(null);
        meaningCheck.setOnCheckedChangeListener(null);
        challengeCheck.setChecked(session.getQuestionMode() == QuizSession.QuestionMode.QuestionModeChallenge);
        meaningCheck.setChecked(session.getQuestionType() == QuizSession.QuestionType.QuestionTypeWaei);
        challengeCheck.setOnCheckedChangeListener(optionListener);
        meaningCheck.setOnCheckedChangeListener(optionListener);
        challengeCheck.setVisibility(spell ? View.GONE : View.VISIBLE);
        meaningCheck.setVisibility(spell ? View.GONE : View.VISIBLE);
        showInfo();
    }

    private void showInfo() {
        QuizSession session = QuizSession.getInstance();
        boolean spell = session.getQuestionMode() == QuizSession.QuestionMode.QuestionModeSpell;
        // Indexes the string arrays by enum ordinal, so quiz_modes and quiz_types must list their
        // entries in the enum's declaration order and have at least as many entries as the enum.
        String mode = getResources().getStringArray(R.array.quiz_modes)[session.getQuestionMode().ordinal()];
        // A spell quiz always shows the second entry of quiz_types, whatever type the session
        // holds.
        String type = getResources().getStringArray(R.array.quiz_types)[spell ? 1 : session.getQuestionType().ordinal()];
        infoText.setText(getString(R.string.quiz_start_info, mode, type, session.getWords().size()));
    }
}
