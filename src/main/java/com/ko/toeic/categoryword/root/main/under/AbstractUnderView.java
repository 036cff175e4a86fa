/*
 * Menu views keep a host activity and two listeners. initialize runs initView, where subclasses
 * inflate their content. setUnderViewListner stores the host's listener and builds dataListener
 * around it, so a subclass reports a change through dataListener and the host hears it as
 * onSelected. release clears all three references.
 */
package com.ko.toeic.categoryword.root.main.under;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the sliding menus of RootActivity. A data change reported through dataListener reaches
 * the host as UnderViewListener.onSelected.
 */
public abstract class AbstractUnderView extends FrameLayout {

	public interface UnderViewListener {
		void onSelected();
	}

	public interface DataListener {
		void onDataChanged();
	}

	/**
	 * Stays null until setUnderViewListner runs, and is null again after release, so a subclass
	 * calling it has to check for null.
	 */
	protected DataListener dataListener;
	private UnderViewListener underViewListener;
	private Activity hostActivity;

	public AbstractUnderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Builds the content; subclasses inflate their layout here. */
	public void initView() {
	}

	public void initialize() {
		initView();
	}

	public void release() {
		underViewListener = null;
		dataListener = null;
		hostActivity = null;
	}

	public void onShow() {
	}

	public void onMenuOpened() {
		// Opening the menu refreshes it through the same onShow path.
		onShow();
	}

	public void setHostActivity(Activity activity) {
		hostActivity = activity;
	}

	public Activity getHostActivity() {
		return hostActivity;
	}

	public void setUnderViewListner(UnderViewListener listener) {
		underViewListener = listener;
		// Replaced each time a listener is set. It reads underViewListener when it fires, not when
		// it is created, so it always reaches the latest listener and does nothing once that
		// listener is null.
		dataListener = new DataListener() {
			@Override
			public void onDataChanged() {
				if (underViewListener != null) {
					underViewListener.onSelected();
				}
			}
		};
	}
}
