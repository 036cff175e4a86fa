/*
 * Lets the user edit one word's memo. The key arrives as an intent extra, the stored memo is
 * loaded into the text field, and the save button writes the trimmed text back through
 * WordRepository before leaving the screen.
 */
package com.ko.toeic.categoryword.root.units.wordcard.sharememo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;

import data.WordRepository;

/**
 * Edits the memo of the word whose key number comes in "word_key_serial_no"; save keeps it and
 * closes the screen. An empty memo removes it.
 */
public class ComposeMemoActivity extends TEActivity {
	private String keyNo;
	private EditText memoEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		view = View.inflate(this, R.layout.layout_compose_memo, null);
		super.onCreate(savedInstanceState);
		keyNo = getIntent().getStringExtra("word_key_serial_no");
		memoEdit = (EditText) findViewById(R.id.memo_edit);
		String memo = WordRepository.getInstance().getMemo(keyNo);
		if (memo != null) {
			memoEdit.setText(memo);
		}
		findViewById(R.id.memo_save).setOnClickListener(v -> {
			// Trimming turns whitespace-only text into an empty memo, which setMemo deletes
			// instead of storing.
			WordRepository.getInstance().setMemo(keyNo, memoEdit.getText().toString().trim());
			popBack();
		});
	}

	@Override
	protected String navigationTitle() {
		return getString(R.string.memo_title);
	}
}
