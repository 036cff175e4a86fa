/*
 * Everything comes from SubListView: the layout, the tap that opens cards, and the reload on each
 * show. This subclass only changes where the words come from and which text shows when there are
 * none.
 */
package com.ko.toeic.categoryword.root.main.sub;

import android.content.Context;
import android.util.AttributeSet;

import com.ko.toeic.categoryword.R;

import java.util.List;

import data.WordData;
import data.WordRepository;

/** Review tab: the words answered wrong in quizzes; a tap opens them as cards. */
public class SubReviewView extends SubListView {

	public SubReviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected List<WordData.WordEntry> loadEntries() {
		// Read again on every show, so a word answered wrong moments ago already appears here.
		return WordRepository.getInstance().getReviewEntries();
	}

	@Override
	protected int emptyTextId() {
		return R.string.review_empty;
	}
}
