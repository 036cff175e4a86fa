/*
 * The card view inflates its layout once and wires the buttons to the current listeners. Each bind
 * fills the texts from one WordEntry, the memo from WordRepository and the free play count from
 * ProgressTracker, and swaps in new listeners. The example text gets a ClickableSpan on every word
 * the regex finds, and each span sends that word to onDictLookup. The speech buttons pass the
 * bound position to the listener and then refresh the free play count.
 */
package com.ko.toeic.categoryword.root.units.wordcard;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ko.toeic.categoryword.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import config.AppPreferences;
import data.WordData;
import data.WordRepository;
import progress.ProgressTracker;

/**
 * One word card: the word, its meaning (hidden when the translation is hidden), the example with
 * each word tappable for the dictionary, speaker buttons, the memo and the free plays left.
 */
public class WordCardView extends FrameLayout {

	public interface WordViewListener {
		void onWordSpeechClick(int position);
		void onExampleSpeechClick(int position);
		void onDictLookup(String word);
	}

	/**
	 * A match starts with a letter and goes on through letters, apostrophes and hyphens. In "It's
	 * well-known." it finds "It's" and "well-known" but not the full stop. In "2nd" it finds "nd".
	 */
	private static final Pattern WORD = Pattern.compile("[A-Za-z][A-Za-z'-]*");

	private final TextView positionText, wordText, meaningText, exampleText, memoText, freePlaysText;
	private WordViewListener listener;
	private WordCardViewWrapper.WrapperListener wrapperListener;
	/**
	 * Zero-based index of the bound word, passed to the speech callbacks.
	 */
	private int position;

	public WordCardView(Context context) {
		super(context);
		View.inflate(context, R.layout.layout_word_card, this);
		positionText = findViewById(R.id.card_position);
		wordText = findViewById(R.id.card_word);
		meaningText = findViewById(R.id.card_meaning);
		exampleText = findViewById(R.id.card_example);
		memoText = findViewById(R.id.card_memo);
		freePlaysText = findViewById(R.id.card_free_plays);
		// A ClickableSpan gets no taps unless the TextView has a LinkMovementMethod.
		exampleText.setMovementMethod(LinkMovementMethod.getInstance());
		// The listeners come with the first bind, which follows the page's creation.
		findViewById(R.id.btn_word_speech).setOnClickListener(v -> {
			listener.onWordSpeechClick(position);
			showFreePlays();
		});
		findViewById(R.id.btn_example_speech).setOnClickListener(v -> {
			listener.onExampleSpeechClick(position);
			showFreePlays();
		});
		findViewById(R.id.btn_memo).setOnClickListener(v -> wrapperListener.onWrapperMemo());
	}

	public void bind(WordData.WordEntry entry, int position, int count, WordViewListener listener, WordCardViewWrapper.WrapperListener wrapperListener) {
		this.position = position;
		this.listener = listener;
		this.wrapperListener = wrapperListener;
		// Shown one-based: position 0 of 20 shows as 1 of 20.
		positionText.setText(getContext().getString(R.string.card_position, position + 1, count));
		wordText.setText(entry.getWord());
		meaningText.setText(entry.getMeaning());
		// INVISIBLE keeps the hidden meaning's space, so the layout does not shift when
		// translations are hidden.
		meaningText.setVisibility(AppPreferences.getInstance().isHideTranslate() ? View.INVISIBLE : View.VISIBLE);
		SpannableString example = new SpannableString(entry.getExample());
		Matcher m = WORD.matcher(example);
		while (m.find()) {
			// Captured per match, so each span looks up its own word.
			final String word = m.group();
			example.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// Reads the listener field when tapped, so a card that has been bound again
					// sends the word to its newest listener.
					listener.onDictLookup(word);
				}
			}, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		exampleText.setText(example);
		String memo = WordRepository.getInstance().getMemo(entry.getWordKeyNo());
		// When the word has no memo, a placeholder text is shown instead.
		memoText.setText(memo != null ? memo : getContext().getString(R.string.card_no_memo));
		showFreePlays();
	}

	private void showFreePlays() {
		// Reads the count again each time, so after a speech tap it shows the value from that
		// moment.
		freePlaysText.setText(getContext().getString(R.string.card_free_plays, ProgressTracker.getInstance().getProgress().getCount()));
	}
}
