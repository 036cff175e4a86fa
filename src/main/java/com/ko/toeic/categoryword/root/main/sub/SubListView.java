/*
 * load inflates the list layout once and wires the tap handler. Each onShow then asks loadEntries
 * for the words and rebuilds the adapter from them. The same list is kept in entries, so a tap
 * position maps straight to a word. Subclasses replace only loadEntries and emptyTextId to show a
 * different set of words with the same behaviour.
 */
package com.ko.toeic.categoryword.root.main.sub;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.units.wordcard.WordCardActivity;

import java.util.ArrayList;
import java.util.List;

import data.WordData;
import data.WordRepository;

/**
 * List tab: every word with its meaning; a tap opens the words as cards at the one tapped. The
 * list is read again on each show, since cards, quizzes and the settings menu change the data.
 */
public class SubListView extends AbstractSubView {
	private ListView listView;
	private TextView emptyText;
	/**
	 * Stays in the same order as the rows on screen, which lets openCard use the tapped position
	 * as an index into it.
	 */
	private List<WordData.WordEntry> entries = new ArrayList<>();

	public SubListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void load() {
		super.load();
		View.inflate(getContext(), R.layout.layout_sub_view_list, this);
		listView = (ListView) findViewById(R.id.sub_list);
		emptyText = (TextView) findViewById(R.id.sub_empty);
		emptyText.setText(emptyTextId());
		// When the adapter has no rows, the ListView hides itself and shows this text in its
		// place.
		listView.setEmptyView(emptyText);
		listView.setOnItemClickListener((parent, item, position, id) -> openCard(position));
	}

	@Override
	public void onShow() {
		super.onShow();
		// Needs load to have run and release not to have run, since listView is used without a
		// null check.
		entries = loadEntries();
		List<String> rows = new ArrayList<>();
		for (WordData.WordEntry entry : entries) {
			rows.add(entry.getWord() + "  " + entry.getMeaning());
		}
		listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
	}

	protected List<WordData.WordEntry> loadEntries() {
		return WordRepository.getInstance().getAllEntries();
	}

	protected int emptyTextId() {
		return R.string.list_empty;
	}

	/**
	 * Needs a TEActivity as host because of the cast. A locked host ignores the tap.
	 */
	private void openCard(int position) {
		if (((TEActivity) getHostActivity()).isLockActivity()) {
			return;
		}
		// Sends the ids of every listed word, not just the tapped one, so the card screen can page
		// through them all. Tapping the third of five rows sends five ids with start index 2.
		int[] ids = new int[entries.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = entries.get(i).getId();
		}
		Intent intent = new Intent(getHostActivity(), WordCardActivity.class);
		intent.putExtra("KeyWord_Ids_Array", ids);
		intent.putExtra("KeyInit_Word_index", position);
		getHostActivity().startActivity(intent);
	}

	@Override
	public void release() {
		super.release();
		listView = null;
		emptyText = null;
	}
}
