/*
 * A plain Activity, without the TEActivity base, ads or restart check, that reads the deleted
 * words from WordRepository once in onCreate. It shows them in a simple list.
 */
package com.ko.toeic.categoryword.root.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ko.toeic.categoryword.R;

import java.util.ArrayList;
import java.util.List;

import data.WordData;
import data.WordRepository;

/** Lists the words marked deleted, word and meaning a row. */
public class DeletedWordsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.setting_deleted_words);
		setContentView(R.layout.activity_deleted_words);

		// The rows are built only at creation, so a word restored or deleted while this screen is
		// open shows up only after the screen is reopened.
		List<String> rows = new ArrayList<String>();
		for (WordData.WordEntry entry : WordRepository.getInstance().getDeletedEntries()) {
			rows.add(entry.getWord() + "  " + entry.getMeaning());
		}
		ListView list = (ListView) findViewById(R.id.list_view);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		// The empty text takes the list's place whenever there are no deleted words.
		list.setEmptyView(findViewById(R.id.empty_text));
	}
}
