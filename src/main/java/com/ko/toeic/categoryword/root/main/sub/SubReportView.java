/*
 * load inflates the layout once. Each onShow asks WordRepository for five counts and formats them
 * into a single text line. Because the counts are read at that moment, results recorded while the
 * tab was hidden show up on its next display.
 */
package com.ko.toeic.categoryword.root.main.sub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ko.toeic.categoryword.R;

import data.WordRepository;

/**
 * Report tab: how many words were learned and tested, the right answers, favourites and memos,
 * counted again on each show.
 */
public class SubReportView extends AbstractSubView {
	private TextView reportText;

	public SubReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void load() {
		super.load();
		View.inflate(getContext(), R.layout.layout_sub_view_report, this);
		reportText = (TextView) findViewById(R.id.report_text);
	}

	@Override
	public void onShow() {
		super.onShow();
		WordRepository repository = WordRepository.getInstance();
		// The counts go to the report_text placeholders in this fixed order: learned, tested,
		// correct, favourites, memos.
		reportText.setText(getContext().getString(R.string.report_text, repository.countLearned(), repository.countTested(),
				repository.countCorrect(), repository.countFavorites(), repository.countMemos()));
	}

	@Override
	public void release() {
		super.release();
		reportText = null;
	}
}
