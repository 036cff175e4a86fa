/*
 * The category comes from the intent, and the screen lists that category's units once at creation.
 * A tap fetches the tapped unit's words and opens WordCardActivity on them, starting at the first
 * card. TEActivity's lock is checked first, so a locked screen ignores taps.
 */
package com.ko.toeic.categoryword.root.units;

import android.content.Intent;
import android.os.Bundle;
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
 * The units of the category in "categoryId" (1, 2, 3; -1 for all). A unit opens its words as
 * cards.
 */
public class UnitsListActivity extends TEActivity {
	/**
	 * Taken from the intent extra, and -1 when the extra is missing, which means all categories.
	 */
	private int categoryId;
	private List<Integer> units;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, because TEActivity calls navigationTitle there and the title
		// depends on this value.
		categoryId = getIntent().getIntExtra("categoryId", -1);
		view = View.inflate(this, R.layout.layout_units_list, null);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.navigation_title)).setText(navigationTitle());
		units = WordRepository.getInstance().getUnits(categoryId);
		List<String> names = new ArrayList<>();
		for (int unit : units) {
			names.add(getString(R.string.unit_name, unit));
		}
		ListView list = (ListView) findViewById(R.id.units_list);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
		// units is kept in row order, so the position picks the unit number.
		list.setOnItemClickListener((parent, item, position, id) -> openUnit(units.get(position)));
	}

	private void openUnit(int unit) {
		if (isLockActivity()) {
			return;
		}
		List<WordData.WordEntry> entries = WordRepository.getInstance().getUnitEntries(unit, categoryId);
		int[] ids = new int[entries.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = entries.get(i).getId();
		}
		Intent intent = new Intent(this, WordCardActivity.class);
		intent.putExtra("KeyWord_Ids_Array", ids);
		// The card screen always opens on the unit's first word.
		intent.putExtra("KeyInit_Word_index", 0);
		startActivity(intent);
	}

	@Override
	protected String navigationTitle() {
		// With -1 the screen uses the all-units title; with 2 it formats units_category with 2.
		return categoryId == -1 ? getString(R.string.units_all) : getString(R.string.units_category, categoryId);
	}
}
