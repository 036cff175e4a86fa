/*
 * Shows the products from ProductManager in a list and starts a purchase flow when a row is
 * tapped. Each row gives the product id and a locked or unlocked label. initView inflates the
 * layout, wires the click listener and builds the adapter. A tap goes through handleItemClick to
 * purchaseItem, which looks up the product at the same position. refreshList redraws the rows
 * after unlock states change, and release drops the list and the listener.
 */
package com.ko.toeic.categoryword.root.main.under;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ko.android.debug.DebugUtil;
import com.ko.toeic.categoryword.R;

import app.product.ProductManager;

import util.EventLogger;

public class UnderInAppView extends AbstractUnderView {
	
	ListView listView;
	ProgressBar loadingBar;
	TextView emptyText;
	
	/**
	 * Kept in a field so release() can drop it; it forwards the tapped position through
	 * handleItemClick.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			handleItemClick(UnderInAppView.this, position);
		}
	};

	static void handleItemClick(UnderInAppView v, int position) {
		v.purchaseItem(position);
	}
	
	public UnderInAppView(Context context, AttributeSet aset) {
		super(context, aset);
	}
	
	private void initDebugTools() {
		DebugUtil.initTools();
	}
	
	@Override
	public void release() {
		super.release();
		listView = null;
		itemClickListener = null;
	}
	
	@Override
	public void initView() {
		super.initView();
		
		inflate(getContext(), R.layout.layout_under_in_apps, this);
		
		listView = ((ListView)findViewById(R.id.list_view));
		listView.setScrollingCacheEnabled(false);
		listView.setOnItemClickListener(itemClickListener);
		
		loadingBar = ((ProgressBar)findViewById(R.id.loading_bar));
		emptyText = ((TextView)findViewById(R.id.empty_text));

		loadingBar.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);

		// Rows follow getProducts() in order: the id, and whether the product is unlocked.
		listView.setAdapter(new ArrayAdapter<Object>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, ProductManager.getInstance().getProducts()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				ProductManager.ProductItem item = (ProductManager.ProductItem) getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(item.getId());
				((TextView) row.findViewById(android.R.id.text2)).setText(item.isUnlocked() ? R.string.iab_unlocked : R.string.iab_locked);
				return row;
			}
		});
		// When getProducts() is empty, the list view hides itself and shows emptyText instead.
		listView.setEmptyView(emptyText);
		loadingBar.setVisibility(View.GONE);
		
		initDebugTools();
	}
	
	@Override
	public void onShow() {
		super.onShow();
		
		EventLogger.logEvent("iab_show");
	}
	
	/**
	 * The position indexes getProducts() directly, which matches the adapter's rows because both
	 * read the same list in the same order. A product that is already unlocked does nothing.
	 * Otherwise a ProductManager.Listener keyed by the product id is registered and the click is
	 * logged with that id.
	 */
	private void purchaseItem(int position) {
		ProductManager.ProductItem item = (ProductManager.ProductItem) ProductManager.getInstance().getProducts().get(position);
		
		if(item.isUnlocked()) {
			//already unlocked
		}
		else {
			ProductManager.getInstance().registerListener(item.getId(), new ProductManager.Listener() {
			});

			EventLogger.logValue("iab_clicked", item.getId());
		}
	}
	
	/**
	 * Re-renders every row so changed isUnlocked() values show. It dereferences listView, so it
	 * must run after initView and before release.
	 */
	public void refreshList() {
		if(listView.getAdapter() != null) {
			((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
		}
	}
}
