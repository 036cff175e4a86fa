/*
 * Serves a fixed array to an AdapterView. The count and items come straight from the array, a
 * row's id is its position, and getView only supplies a row view, inflated once and then reused.
 */
package com.ko.android.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter over a fixed array of items; each row is inflated from one layout and subclasses bind it.
 */
public class BaseItemAdapter extends BaseAdapter {
	private final Context context;
	private final int rowLayout;
	private final Object[] items;

	public BaseItemAdapter(Context context, int rowLayout, Object[] items) {
		this.context = context;
		this.rowLayout = rowLayout;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is returned as it is, so subclasses must rebind every field.
		if (convertView != null) {
			return convertView;
		}
		return LayoutInflater.from(context).inflate(rowLayout, parent, false);
	}

	public Context getHostContext() {
		return context;
	}
}
