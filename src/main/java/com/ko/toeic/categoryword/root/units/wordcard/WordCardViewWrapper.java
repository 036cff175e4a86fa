/*
 * A single page of the card screen builds one WordCardView to fill it and hands every bind
 * straight through. The page's WrapperListener goes to the card, whose memo button calls
 * onWrapperMemo.
 */
package com.ko.toeic.categoryword.root.units.wordcard;

import android.content.Context;
import android.widget.FrameLayout;

import data.WordData;

/** A page of the card screen: holds the word card and passes its taps on. */
public class WordCardViewWrapper extends FrameLayout {

	public interface WrapperListener {
		void onWrapperRefresh();
		void onWrapperMemo();
	}

	private final WordCardView cardView;

	public WordCardViewWrapper(Context context) {
		super(context);
		// Created once per page and never replaced; rebinding the page reuses this same card.
		cardView = new WordCardView(context);
		addView(cardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void bind(WordData.WordEntry entry, int position, int count, WordCardView.WordViewListener wordListener, WrapperListener wrapperListener) {
		cardView.bind(entry, position, count, wordListener, wrapperListener);
	}
}
