/*
 * Shows a tapped word with its dictionary meaning, or a lookup tip, in a sliding panel that a tap
 * dismisses. lookup asks WordRepository for a case-insensitive match and showTip blanks the word
 * line. Both set the two text views before show(), so the panel opens with current text. clear
 * empties the text without hiding the panel.
 */
package com.ko.toeic.categoryword.root.units.wordcard.dict;

import android.content.Context;
import android.widget.TextView;

import com.ko.android.customui.SlideUpView;
import com.ko.toeic.categoryword.R;

import data.WordData;
import data.WordRepository;

/**
 * The dictionary panel of the card screen: the meaning of a word tapped in an example, or a tip on
 * how to look words up. A tap on the panel closes it.
 */
public class DictView extends SlideUpView {
	private final TextView wordText;
	private final TextView meaningText;

	public DictView(Context context) {
		super(context);
		wordText = new TextView(context);
		wordText.setTextSize(22);
		meaningText = new TextView(context);
		meaningText.setTextSize(18);
		addView(wordText);
		addView(meaningText);
		setOnClickListener(v -> dismiss());
	}

	public void lookup(String word) {
		WordData.WordEntry entry = WordRepository.getInstance().lookup(word);
		wordText.setText(word);
		// A word with no entry still opens the panel, with dict_not_found formatted around the
		// word as passed.
		meaningText.setText(entry != null ? entry.getMeaning() : getContext().getString(R.string.dict_not_found, word));
		show();
	}

	public void showTip() {
		wordText.setText("");
		meaningText.setText(R.string.dict_tip);
		show();
	}

	public void clear() {
		wordText.setText("");
		meaningText.setText("");
	}

	/** The banner is gone: the panel moves down to the bottom. */
	public void onAdRemoved() {
		if (isShowing()) {
			setLayoutParams(placement());
		}
	}
}
