/*
 * Fills the learn tab when loaded: it inflates its layout into itself, tags four buttons with
 * category ids and gives them one shared click listener. A click opens UnitsListActivity with the
 * tag as the "categoryId" extra, unless the host activity is locked; release drops the button and
 * listener references.
 */
package com.ko.toeic.categoryword.root.main.sub;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.units.UnitsListActivity;

public class SubLearnView extends AbstractSubView {

	private Button btnCategory1;
	private Button btnCategory2;
	private Button btnCategory3;
	private Button btnCategoryAll;

	private OnClickListener categoryClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// While the host activity is locked, clicks do nothing and no activity starts.
			if (((TEActivity) getHostActivity()).isLockActivity()) {
				return;
			}
			// The Integer tag goes through toString and is parsed back, so the second button gives
			// 2 and the all button gives -1.
			int categoryId = Integer.parseInt(v.getTag().toString());

			Intent intent = new Intent(getHostActivity().getApplicationContext(), UnitsListActivity.class);
			intent.putExtra("categoryId", categoryId);
			getHostActivity().startActivity(intent);
		}
	};

	public SubLearnView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void release() {
		super.release();

		btnCategory1 = null;
		btnCategory2 = null;
		btnCategory3 = null;
		btnCategoryAll = null;
		categoryClickListener = null;
	}

	@Override
	public void load() {
		super.load();
		// Inflating with this as the root attaches the buttons as children, so the findViewById
		// calls below only work after it.
		View.inflate(getContext(), R.layout.layout_sub_view_learn, this);

		btnCategory1 = (Button) findViewById(R.id.btn_category_1);
		btnCategory2 = (Button) findViewById(R.id.btn_category_2);
		btnCategory3 = (Button) findViewById(R.id.btn_category_3);
		btnCategoryAll = (Button) findViewById(R.id.btn_category_all);

		// Each tag holds the category id passed to UnitsListActivity
		btnCategory1.setTag(1);
		btnCategory2.setTag(2);
		btnCategory3.setTag(3);
		btnCategoryAll.setTag(-1);

		btnCategory1.setOnClickListener(categoryClickListener);
		btnCategory2.setOnClickListener(categoryClickListener);
		btnCategory3.setOnClickListener(categoryClickListener);
		btnCategoryAll.setOnClickListener(categoryClickListener);

		((TEActivity) getHostActivity()).autoResize(this);
	}
}
