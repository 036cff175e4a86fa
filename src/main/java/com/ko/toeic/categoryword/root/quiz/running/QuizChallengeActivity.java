/*
 * Runs the challenge form of the running quiz on its own layout, which adds four choice buttons
 * numbered 5 to 8. After the parent's setup, it appends them to the inherited choiceButtons list.
 * It then tags every button in that list with its index and wires it to choiceClickListener.
 */
package com.ko.toeic.categoryword.root.quiz.running;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ko.toeic.categoryword.R;

public class QuizChallengeActivity extends QuizRunningActivity {
    Button choiceButton5, choiceButton6, choiceButton7, choiceButton8;

    @Override
    protected void inflateContentView() {
        // Overrides the inherited inflation step so the challenge layout is used.
        view = View.inflate(getApplicationContext(), R.layout.activity_quiz_challenge, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        choiceButton5 = (Button) view.findViewById(R.id.btn_quiz_choice_5);
        choiceButton6 = (Button) view.findViewById(R.id.btn_quiz_choice_6);
        choiceButton7 = (Button) view.findViewById(R.id.btn_quiz_choice_7);
        choiceButton8 = (Button) view.findViewById(R.id.btn_quiz_choice_8);

        choiceButtons.add(choiceButton5);
        choiceButtons.add(choiceButton6);
        choiceButtons.add(choiceButton7);
        choiceButtons.add(choiceButton8);

        // Tags run from 0 to size minus 1 in list order, so the four added buttons take the last
        // four indexes and the earlier buttons are tagged again.
        for (int i = 0; i < choiceButtons.size(); i++) {
            ((Button)choiceButtons.get(i)).setTag(i);
            ((Button)choiceButtons.get(i)).setOnClickListener(choiceClickListener);
        }
    }

    @Override
    protected void onDestroy() {
        choiceButton5 = null;
        choiceButton6 = null;
        choiceButton7 = null;
        choiceButton8 = null;
        super.onDestroy();
    }
}
