/*
 * Fills each result row for one quiz word with the entry's word and meaning, plus a right or wrong
 * mark whose text and colour depend on whether the current QuizSession lists the entry among its
 * correct answers.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ko.android.common.BaseItemAdapter;
import com.ko.toeic.categoryword.R;

import data.QuizSession;
import data.WordData.WordEntry;

/** Rows of the results: word, meaning, and whether it was answered right. */
public class ResultListAdapter extends BaseItemAdapter {

	public ResultListAdapter(Context context, int layout, WordEntry[] items) {
		super(context, layout, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class hands back a recycled row untouched, so the word, meaning and mark are
		// all set again for every position.
		View row = super.getView(position, convertView, parent);
		WordEntry e = (WordEntry) getItem(position);
		boolean right = QuizSession.getInstance().getCorrectAnswers().contains(e);
		((TextView) row.findViewById(R.id.result_word)).setText(e.getWord());
		((TextView) row.findViewById(R.id.result_meaning)).setText(e.getMeaning());
		TextView mark = (TextView) row.findViewById(R.id.result_mark);
		mark.setText(right ? R.string.quiz_right : R.string.quiz_wrong);
		mark.setTextColor(getHostContext().getResources().getColor(right ? R.color.rank_1 : R.color.rank_4));
		return row;
	}
}
