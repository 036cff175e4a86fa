/*
 * Pages through pageCount positions with one child view, which dataSource creates on the first
 * show and rebinds for every position. setCurPage, showNextPage, refresh and a horizontal fling
 * all go through showPage. showPage ignores positions outside 0 to pageCount-1, records curPage
 * and notifies the listener. Every touch also feeds the gesture detector, and a touch-down is
 * reported first even when a child handles it.
 */
package com.ko.android.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one page of a data source at a time. A horizontal swipe shows the next or previous page,
 * showNextPage the next one; in loop mode the first page follows the last.
 */
public class AutoPagingScrollView extends FrameLayout {

	public interface PageDataSource {
		View createPage();
		void bindPage(View view, int position);
	}

	public interface PageListener {
		void onPageShown(int position);
		void onPageTouched();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final GestureDetector gestureDetector;
	/**
	 * Posted by setCurPage; showPage cancels it, so an explicit show is not followed by a stale
	 * one.
	 */
	private final Runnable showCurPage = () -> showPage(getCurPage());
	private PageDataSource dataSource;
	private PageListener listener;
	private View page;
	private int pageCount, curPage;
	private boolean loopMode, scrollingEnabled = true;

	public AutoPagingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Mostly vertical flings are left alone; equal speeds count as horizontal.
				if (!scrollingEnabled || Math.abs(velocityX) < Math.abs(velocityY)) {
					return false;
				}
				// A leftward fling (negative velocityX) goes forward. With loop on and 5 pages, a
				// rightward fling from page 0 gives -1, and (-1+5)%5 = 4; without loop, showPage
				// rejects -1.
				int target = curPage + (velocityX < 0 ? 1 : -1);
				showPage(loopMode && pageCount > 0 ? (target + pageCount) % pageCount : target);
				return true;
			}
		});
	}

	public void setDataSource(PageDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setListener(PageListener listener) {
		this.listener = listener;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/** The page shows from the main looper, after the caller has finished setting up. */
	public void setCurPage(int position) {
		curPage = position;
		handler.removeCallbacks(showCurPage);
		handler.post(showCurPage);
	}

	public int getCurPage() {
		return curPage;
	}

	public void setLoopMode(boolean loopMode) {
		this.loopMode = loopMode;
	}

	public boolean isLoopMode() {
		return loopMode;
	}

	/** Binds the current page again and reports it shown. */
	public void refresh() {
		if (page != null) {
			showPage(curPage);
		}
	}

	public void setEnableScrolling(boolean enabled) {
		scrollingEnabled = enabled;
	}

	public void showNextPage() {
		// With loop on, the last page wraps to 0 (page 4 of 5 goes to 0); without it, curPage + 1
		// equals pageCount and showPage ignores it.
		showPage(loopMode && curPage + 1 == pageCount ? 0 : curPage + 1);
	}

	private void showPage(int position) {
		handler.removeCallbacks(showCurPage);
		if (dataSource == null || position < 0 || position >= pageCount) {
			return;
		}
		if (page == null) {
			page = dataSource.createPage();
			addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		curPage = position;
		dataSource.bindPage(page, position);
		if (listener != null) {
			listener.onPageShown(position);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
			listener.onPageTouched();
		}
		super.dispatchTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Always claims the event, so the gesture detector keeps receiving the rest of the
		// gesture.
		return true;
	}

	public void release() {
		handler.removeCallbacks(showCurPage);
		dataSource = null;
		listener = null;
		removeAllViews();
		page = null;
	}
}
