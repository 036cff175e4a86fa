/*
 * load builds a ListView in code, with no layout, and adds it as the only child. onShow fills it
 * with the unit numbers from WordRepository and keeps them in units. A tap writes the chosen unit
 * and the normal question mode into the shared QuizSession, and QuizStartActivity reads both when
 * it opens.
 */
package com.ko.toeic.categoryword.root.main.sub;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.quiz.start.QuizStartActivity;

import data.QuizSession;
import data.WordRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Test tab content: the units; a tap starts a unit quiz through QuizStartActivity.
 */
public class SubTestView extends AbstractSubView {

	private ListView listView;
	/**
	 * Stays in step with the rows, so the tapped position picks the unit number; unit 3 in the
	 * second row gives units.get(1) = 3.
	 */
	private List<Integer> units = new ArrayList<>();

	public SubTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void load() {
		super.load();
		listView = new ListView(getContext());
		addView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Needs a TEActivity as host because of the cast. A locked host ignores the tap.
				if (((TEActivity) getHostActivity()).isLockActivity()) {
					return;
				}
				QuizSession.getInstance().setUnit(units.get(position), -1);
				// The mode is reset on every tap, so a spell or challenge mode left from an
				// earlier quiz does not carry over into a unit quiz started here.
				QuizSession.getInstance().setQuestionMode(QuizSession.QuestionMode.QuestionModeNormal);
				getHostActivity().startActivity(new Intent(getHostActivity(), QuizStartActivity.class));
			}
		});
	}

	/** The units are read on each show, since the category type may have changed. */
	@Override
	public void onShow() {
		units = WordRepository.getInstance().getUnits(-1);
		List<String> names = new ArrayList<>();
		for (int unit : units) {
			names.add(getContext().getString(R.string.quiz_unit, unit));
		}
		// Each show builds a new adapter, which replaces the old rows instead of adding to them.
		listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void release() {
		super.release();
		listView = null;
	}
}
