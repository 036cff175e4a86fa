/*
 * Shows and flips the favourite state of the entry given to setWord, always reading that state
 * from WordRepository rather than keeping its own copy.
 */
package com.ko.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.ko.toeic.categoryword.R;

import data.WordData;
import data.WordRepository;

/** The favourite star of a word: a tap turns the word's favourite on or off in the repository. */
public class FavoriteStarButton extends Button {
	private WordData.WordEntry entry;

	public FavoriteStarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(v -> {
			if (entry != null) {
				// Inverts the repository's current state, then update redraws from it.
				WordRepository.getInstance().setFavorite(entry.getId(), !WordRepository.getInstance().isFavorite(entry.getId()));
				update();
			}
		});
	}

	public void setWord(WordData.WordEntry entry) {
		this.entry = entry;
		update();
	}

	private void update() {
		// With no entry set, the button shows as off.
		boolean on = entry != null && WordRepository.getInstance().isFavorite(entry.getId());
		setSelected(on);
		setText(on ? R.string.favorite_on : R.string.favorite_off);
	}
}
