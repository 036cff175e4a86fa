// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib): menus left and right of the content.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a menu, a secondary menu and the content above them. A shown menu pushes the content
 * aside, leaving the behind offset of it visible; a touch on the content then closes the menu.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** Told when the menu (not the secondary one) opens. */
	public interface OnOpenedListener {
		void onOpened();
	}

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private int shadowWidth;
	private int shadowDrawable;
	private boolean fadeEnabled;
	private float fadeDegree;
	private View menu;
	private View secondaryMenu;
	private View shownMenu;
	private OnOpenedListener onOpenedListener;

	private final FrameLayout content = new FrameLayout(getContext()) {
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// Touch mode is never consulted and no drag opens a menu, unlike the library, where it
			// sets where a swipe may open one.
			if (shownMenu != null && ev.getAction() == MotionEvent.ACTION_UP) {
				showContent();
				return true;
			}
			return shownMenu != null || super.onInterceptTouchEvent(ev);
		}
	};

	public SlidingMenu(Context context) {
		super(context);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		// Any value is stored, while the library rejects modes other than its three and, in RIGHT
		// mode, puts the main menu on the right, which never happens here.
		this.mode = mode;
		if (shownMenu == secondaryMenu && mode != LEFT_RIGHT) {
			showContent();
		}
	}

	public void setMenu(int layoutRes) {
		menu = addMenu(layoutRes, Gravity.LEFT, menu);
	}

	public void setSecondaryMenu(int layoutRes) {
		secondaryMenu = addMenu(layoutRes, Gravity.RIGHT, secondaryMenu);
	}

	private View addMenu(int layoutRes, int gravity, View old) {
		if (old != null) {
			removeView(old);
		}
		View v = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		v.setVisibility(View.GONE);
		addView(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		updateOffset();
		return v;
	}

	/** Moves the activity's content into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored: only the content view is wrapped, even for SLIDING_WINDOW.
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			content.addView(child);
		}
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setBehindOffsetRes(int dimenRes) {
		behindOffset = getResources().getDimensionPixelSize(dimenRes);
		updateOffset();
	}

	private void updateOffset() {
		for (View v : new View[] { menu, secondaryMenu }) {
			if (v != null) {
				LayoutParams lp = (LayoutParams) v.getLayoutParams();
				lp.leftMargin = v == secondaryMenu ? behindOffset : 0;
				lp.rightMargin = v == menu ? behindOffset : 0;
				v.setLayoutParams(lp);
			}
		}
	}

	public void setShadowWidthRes(int dimenRes) {
		// Shadow and fade settings are only stored here; nothing draws them.
		shadowWidth = getResources().getDimensionPixelSize(dimenRes);
	}

	public void setShadowDrawable(int drawableRes) {
		shadowDrawable = drawableRes;
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public View getMenu() {
		return menu;
	}

	public View getSecondaryMenu() {
		return secondaryMenu;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public boolean isMenuShowing() {
		return shownMenu != null;
	}

	public void showContent() {
		if (shownMenu != null) {
			shownMenu.setVisibility(View.GONE);
			shownMenu = null;
		}
		content.setTranslationX(0);
	}

	public void showMenu() {
		show(menu, 1);
	}

	/** Shows the secondary menu; only the LEFT_RIGHT mode has one. */
	public void showSecondaryMenu() {
		if (mode == LEFT_RIGHT) {
			show(secondaryMenu, -1);
		}
	}

	private void show(View target, int direction) {
		if (target == null || shownMenu == target) {
			return;
		}
		showContent();
		shownMenu = target;
		target.setVisibility(View.VISIBLE);
		content.setTranslationX(direction * Math.max(0, getWidth() - behindOffset));
		if (onOpenedListener != null && target == menu) {
			onOpenedListener.onOpened();
		}
	}
}
