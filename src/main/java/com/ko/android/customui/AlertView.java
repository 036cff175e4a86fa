/*
 * Builds a slide-up panel with a message and three buttons, whose texts setContent fills in the
 * order normal quiz, spelling quiz and cancel.
 */
package com.ko.android.customui;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

/**
 * A slide-up question with normal-quiz, spelling-quiz and cancel buttons; each closes the panel.
 */
public class AlertView extends SlideUpView {

	public interface AlertListener extends SlideUpView.SlideListener {
		void onNormalQuiz();
		void onSpellQuiz();
	}

	private final TextView messageText;
	private final Button[] buttons = new Button[3];

	public AlertView(Context context) {
		super(context);
		messageText = new TextView(context);
		// 18 in scaled pixels, the unit setTextSize(float) uses.
		messageText.setTextSize(18);
		addView(messageText);
		for (int i = 0; i < buttons.length; i++) {
			final int choice = i;
			buttons[i] = new Button(context);
			buttons[i].setOnClickListener(v -> {
				// Dismisses first, so the listener hears onDismissed before onNormalQuiz or
				// onSpellQuiz. Choice 2 only dismisses, and a listener that is not an
				// AlertListener hears only the dismissal.
				dismiss();
				if (choice < 2 && listener instanceof AlertListener) {
					if (choice == 0) {
						((AlertListener) listener).onNormalQuiz();
					} else {
						((AlertListener) listener).onSpellQuiz();
					}
				}
			});
			addView(buttons[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setContent(String mean, String normalQuiz, String spellQuiz, String cancel) {
		messageText.setText(mean);
		buttons[0].setText(normalQuiz);
		buttons[1].setText(spellQuiz);
		buttons[2].setText(cancel);
	}
}
