/*
 * Builds tabs as they are added, each an equal-width vertical box, and keeps selectedIndex in step
 * with the children's selected state.
 */
package com.ko.android.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, each an icon over a title. The selected tab is marked with setSelected, so
 * selector drawables show its state. Only a tap reports to the listener.
 */
public class TabBar extends LinearLayout {

	public interface TabBarListener {
		void onTabSelected(int selectedIndex);
	}

	private TabBarListener listener;
	private int selectedIndex;

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void addTab(int drawableRes, int stringRes) {
		LinearLayout tab = new LinearLayout(getContext());
		tab.setOrientation(VERTICAL);
		tab.setGravity(Gravity.CENTER);
		ImageView icon = new ImageView(getContext());
		icon.setImageResource(drawableRes);
		TextView title = new TextView(getContext());
		title.setText(stringRes);
		title.setGravity(Gravity.CENTER);
		tab.addView(icon);
		tab.addView(title);
		// The index is the child count before adding, so tabs are numbered 0, 1, 2 in the order
		// addTab is called.
		final int index = getChildCount();
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedItemAtIndex(index);
				if (listener != null) {
					listener.onTabSelected(index);
				}
			}
		});
		// Zero width with weight 1 shares the row equally among the tabs.
		addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setTabBarListener(TabBarListener listener) {
		this.listener = listener;
	}

	/**
	 * Called from code, this marks tabs without telling the listener. An index outside the tabs
	 * marks none but is still stored.
	 */
	public void setSelectedItemAtIndex(int index) {
		selectedIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	public int getSelectedItemIndex() {
		return selectedIndex;
	}
}
