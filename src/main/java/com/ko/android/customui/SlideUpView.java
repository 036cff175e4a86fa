/*
 * Adds itself to a root RelativeLayout on show and removes itself on dismiss; the showing flag
 * guards both, so repeated calls do nothing. setRootView must come before show, which otherwise
 * returns without showing. Subclasses fill the panel and reach the listener through the protected
 * field.
 */
package com.ko.android.customui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ko.toeic.categoryword.R;

/**
 * A panel that slides up over the bottom of a root view, above the banner when one shows. The
 * listener hears onHidden when it covers the content and onDismissed when it is gone.
 */
public class SlideUpView extends LinearLayout {

	public interface SlideListener {
		void onDismissed();
		void onHidden();
	}

	protected SlideListener listener;
	private RelativeLayout rootView;
	private boolean showing;

	public SlideUpView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xF2FFFFFF);
		// 16 density-independent pixels, for example 32 px on a density-2 screen.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		// Touches on the panel stay off the content below.
		setClickable(true);
	}

	public void setRootView(RelativeLayout rootView) {
		this.rootView = rootView;
	}

	public void setListener(SlideListener listener) {
		this.listener = listener;
	}

	public boolean isShowing() {
		return showing;
	}

	public void show() {
		if (showing || rootView == null) {
			return;
		}
		showing = true;
		rootView.addView(this, placement());
		// Starts one full panel height below its final place and slides up to it over 250 ms.
		TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		slide.setDuration(250);
		startAnimation(slide);
		// onHidden is reported as the slide begins, not when it ends.
		if (listener != null) {
			listener.onHidden();
		}
	}

	public void dismiss() {
		if (!showing) {
			return;
		}
		showing = false;
		clearAnimation();
		rootView.removeView(this);
		if (listener != null) {
			listener.onDismissed();
		}
	}

	/** At the bottom of the root, above the banner container while it shows. */
	protected RelativeLayout.LayoutParams placement() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		View ad = rootView.findViewById(R.id.adViewContainer);
		if (ad != null && ad.getVisibility() == View.VISIBLE) {
			// The banner's height is read once, at show time; a banner that appears or resizes
			// later does not move the panel.
			params.bottomMargin = ad.getHeight();
		}
		return params;
	}
}
