/*
 * Tab views hold a loaded flag and a reference to the hosting activity. The host calls load once,
 * and subclasses override it and call super. After that, onShow and onHide do nothing here until a
 * subclass overrides them. release drops the activity reference.
 */
package com.ko.toeic.categoryword.root.main.sub;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the tab contents of RootActivity. The host loads a view once, then calls onShow and
 * onHide as its tab is selected or left.
 */
public abstract class AbstractSubView extends FrameLayout {

	private Activity hostActivity;
	private boolean loaded;

	public AbstractSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void load() {
		// Subclasses call super.load first, so isLoaded turns true even though building their
		// layout follows.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void release() {
		// Subclasses call this and then null their own views; after release, getHostActivity
		// returns null.
		hostActivity = null;
	}

	public void setHostActivity(Activity activity) {
		hostActivity = activity;
	}

	public Activity getHostActivity() {
		return hostActivity;
	}
}
