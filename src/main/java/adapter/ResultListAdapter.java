package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ko.toeic.categoryword.R;

import data.QuizSession;
import data.WordData.WordEntry;

/** Rows of the results: word, meaning, and whether it was answered right. */
public class ResultListAdapter extends BaseAdapter {

	private final Context context;
	private final int layout;
	private final WordEntry[] items;

	public ResultListAdapter(Context context, int layout, WordEntry[] items) {
		this.context = context;
		this.layout = layout;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return items[position].getId();
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			row = View.inflate(context, layout, null);
		}
		WordEntry e = items[position];
		boolean right = QuizSession.getInstance().getCorrectAnswers().contains(e);
		((TextView) row.findViewById(R.id.result_word)).setText(e.getWord());
		((TextView) row.findViewById(R.id.result_meaning)).setText(e.getMeaning());
		TextView mark = (TextView) row.findViewById(R.id.result_mark);
		mark.setText(right ? R.string.quiz_right : R.string.quiz_wrong);
		mark.setTextColor(context.getResources().getColor(right ? R.color.rank_1 : R.color.rank_4));
		return row;
	}
}
