/*
 * Hosts the main screen, which has five tab views stacked in one inflated layout, a header that
 * restyles for each tab, and a sliding menu with a primary panel and a secondary panel. Tab
 * changes all go through showViewAtIndex, which loads the chosen view on first use and hides the
 * others. The selected index comes back from saved state before the tab bar is first set, and
 * onStart shows the current tab again. onCreate also registers a screen receiver and a
 * notification observer, and onDestroy undoes both. A second back press within 1.5 s is needed
 * before the default back handling runs.
 */
package com.ko.toeic.categoryword.root;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.subscription.SubscriptionBillingManager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ko.android.customui.TabBar;
import com.ko.android.debug.DebugFlags;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.main.sub.AbstractSubView;
import com.ko.toeic.categoryword.root.main.sub.SubLearnView;
import com.ko.toeic.categoryword.root.main.sub.SubListView;
import com.ko.toeic.categoryword.root.main.sub.SubReportView;
import com.ko.toeic.categoryword.root.main.sub.SubReviewView;
import com.ko.toeic.categoryword.root.main.sub.SubTestView;
import com.ko.toeic.categoryword.root.main.under.AbstractUnderView;
import com.ko.toeic.categoryword.root.main.under.UnderInAppView;

import core.ConsentManager;
import core.NotificationCenter;

import deeplink.DeepLinkHandler;

import java.util.ArrayList;
import java.util.List;

import navigation.MemberNavigator;

import util.AutoRollTimer;
import util.ThemeColors;

public class RootActivity extends TEActivity implements NotificationCenter.Observer {
	/**
	 * Notification key: when it is posted, onNotified returns to this activity and then opens the
	 * secondary menu.
	 */
	public static final String Notifiation_NeedShowIabList = "notification_needShowIabList";
	/**
	 * Bundle key for the tab index, written in onSaveInstanceState and read back in onCreate.
	 */
	private static final String SAVED_KEY_SELECTED_INDEX = "TabSelectedIndex";
	/**
	 * Back presses counted inside the current 1.5 s window; a timer sets it back to 0.
	 */
	private int mClickedBackCount = 0;

	private SubLearnView mSubLearnView;
	private SubListView mSubListView;
	private SubReportView mSubReportView;
	private SubReviewView mSubReviewView;
	private SubTestView mSubTestView;

	/**
	 * Index order is learn, list, test, review, report, the same as mTitles and the tab bar, so
	 * one index works for all three.
	 */
	List<AbstractSubView> mSubViews = new ArrayList<AbstractSubView>();
	List<String> mTitles = new ArrayList<String>();
	private TabBar mTabBar;
	private ImageButton mBtnSetting, mBtnIab;
	private RelativeLayout mHeaderLayout;
	private TextView mTitleView;
	/**
	 * Stays 0, the learn tab, unless saved state holds an index.
	 */
	private int mSelectedIndex;

	private SlidingMenu slidingMenu;

	private TabBar.TabBarListener mTabBarListener = new TabBar.TabBarListener() {

		@Override
		public void onTabSelected(int selectedIndex) {
			// The view is shown before the index is stored, so showViewAtIndex never reads this
			// field.
			showViewAtIndex(selectedIndex);
			mSelectedIndex = selectedIndex;
		}

	};

	/**
	 * Listens for screen on, screen off and user present once registScreenReceiver has run.
	 */
	BroadcastReceiver screenReceiver = new ScreenReceiver();

	/**
	 * For index 2, only the test view is loaded if needed, gets onShow and becomes visible; the
	 * other four become GONE and get onHide. The index must be from 0 to 4, or mTitles.get throws.
	 */
	private void showViewAtIndex(int index) {
		for (int i = 0; i < mSubViews.size(); i++) {
			if (i == index) {
				// Each view is loaded once; later calls only show or hide it.
				if (!mSubViews.get(i).isLoaded()) {
					mSubViews.get(i).load();
				}
				mSubViews.get(i).onShow();
				mSubViews.get(i).setVisibility(View.VISIBLE);
			} else {
				mSubViews.get(i).setVisibility(View.GONE);
				mSubViews.get(i).onHide();
			}
		}

		mTitleView.setText(mTitles.get(index));
		// The learn tab uses its own header colours and icons; every other tab shares the second
		// style.
		if (index == 0) {
			mHeaderLayout.setBackgroundResource(R.color.color_header_title);
			mTitleView.setTextColor(getResources().getColor(R.color.color_menu_item_name));
			mBtnSetting.setImageResource(R.drawable.btn_settings);
			mBtnIab.setImageResource(R.drawable.btn_iab_sky);
		} else {
			mHeaderLayout.setBackgroundResource(R.color.color_menu_item_name);
			mTitleView.setTextColor(getResources().getColor(R.color.color_tab_bar_text));
			mBtnSetting.setImageResource(R.drawable.btn_settings_clouds);
			mBtnIab.setImageResource(R.drawable.btn_iab_clouds);
		}

		// Footerviewを見えないようにする場合
		if (adView != null) {
			// The ad footer is hidden on the learn tab and shown on every other tab.
			if (index == 0) {
				adView.setVisibility(View.GONE);
			} else {
				adView.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Builds the menu only once, so a repeat call does nothing. Both panel layouts must inflate
	 * AbstractUnderView subclasses, because the code casts them.
	 */
	private void initSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(getApplicationContext());
			slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);// 设置是左滑还是右滑，还是左右都可以滑

			slidingMenu.setMenu(R.layout.under_view_setting);
			slidingMenu.setSecondaryMenu(R.layout.under_view_in_apps);

			slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);// SLIDING_CONTENT
																					// ：滑动菜单出现在内容的上面,SLIDING_WINDOW
																					// ：滑动菜单所出现的位置是窗体

			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);// TOUCHMODE_FULLSCREEN：全屏下都可滑动
																				// TOUCHMODE_MARGIN：开大菜单之后，只能在边缘滑动
																				// TOUCHMODE_NONE：不可滑动

			slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);// 里面的数值是对应在values->dimens.xml中设置
			slidingMenu.setShadowWidthRes(R.dimen.shadow_width);

			slidingMenu.setShadowDrawable(R.drawable.shadow);
			slidingMenu.setFadeEnabled(true);// 设置滑动时菜单的是否有渐变颜色
			slidingMenu.setFadeDegree(0.35f);// 设置滑动时拖拽效果

			((AbstractUnderView) slidingMenu.getMenu()).setHostActivity(this);
			((AbstractUnderView) slidingMenu.getMenu()).setUnderViewListner(new AbstractUnderView.UnderViewListener() {
				@Override
				public void onSelected() {
					// After a choice in a panel, the current tab is shown again so its view gets
					// onShow once more.
					showViewAtIndex(mTabBar.getSelectedItemIndex());
				}
			});
			// The primary panel is told each time it opens; only the secondary panel gets
			// initialize() here.
			slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
				@Override
				public void onOpened() {
					((AbstractUnderView) slidingMenu.getMenu()).onMenuOpened();
				}
			});

			((AbstractUnderView) slidingMenu.getSecondaryMenu()).setHostActivity(this);
			((AbstractUnderView) slidingMenu.getSecondaryMenu()).setUnderViewListner(new AbstractUnderView.UnderViewListener() {
				@Override
				public void onSelected() {
					showViewAtIndex(mTabBar.getSelectedItemIndex());
				}
			});
			((AbstractUnderView) slidingMenu.getSecondaryMenu()).initialize();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		((UnderInAppView) slidingMenu.getSecondaryMenu()).refreshList();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The root layout is assigned to view before super.onCreate runs; every findViewById below
		// reads from it.
		view = View.inflate(getApplicationContext(), R.layout.activity_root, null);

		super.onCreate(savedInstanceState);

		if (ConsentManager.getInstance().isConsentRequired()) {
			ConsentManager.getInstance().checkConsent(this);
		}

		mHeaderLayout = (RelativeLayout) view.findViewById(R.id.root_view);
		mTitleView = (TextView) view.findViewById(R.id.root_view_text_title);
		mTitles.add(getResources().getString(R.string.learn_view_title));
		mTitles.add(getResources().getString(R.string.list_view_title));
		mTitles.add(getResources().getString(R.string.test_view_title));
		mTitles.add(getResources().getString(R.string.review_view_title));
		mTitles.add(getResources().getString(R.string.report_view_title));

		mSubLearnView = (SubLearnView) view.findViewById(R.id.sub_view_learn);
		mSubListView = (SubListView) view.findViewById(R.id.sub_view_list);
		mSubTestView = (SubTestView) view.findViewById(R.id.sub_view_test);
		mSubReviewView = (SubReviewView) view.findViewById(R.id.sub_view_review);
		mSubReportView = (SubReportView) view.findViewById(R.id.sub_view_report);

		mSubViews.add(mSubLearnView);
		mSubViews.add(mSubListView);
		mSubViews.add(mSubTestView);
		mSubViews.add(mSubReviewView);
		mSubViews.add(mSubReportView);

		mSubLearnView.setHostActivity(this);
		mSubListView.setHostActivity(this);
		mSubTestView.setHostActivity(this);
		mSubReviewView.setHostActivity(this);
		mSubReportView.setHostActivity(this);

		mTabBar = (TabBar) view.findViewById(R.id.tab_bar);
		mTabBar.addTab(R.drawable.tab_menu_home_selector, R.string.tab_title_learn);
		mTabBar.addTab(R.drawable.tab_menu_list_selector, R.string.tab_title_list);
		mTabBar.addTab(R.drawable.tab_menu_test_selector, R.string.tab_title_test);
		mTabBar.addTab(R.drawable.tab_menu_review_selector, R.string.tab_title_review);
		mTabBar.addTab(R.drawable.tab_menu_report_selector, R.string.tab_title_report);
		mTabBar.setTabBarListener(mTabBarListener);
		// A saved index is used only if the key is there; otherwise the field keeps its default.
		if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_KEY_SELECTED_INDEX)) {
			mSelectedIndex = savedInstanceState.getInt(SAVED_KEY_SELECTED_INDEX);
		}
		mTabBar.setSelectedItemAtIndex(mSelectedIndex);

		mBtnSetting = (ImageButton) view.findViewById(R.id.btn_settings);
		mBtnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The settings button toggles only the primary panel.
				if (slidingMenu.isMenuShowing()) {
					slidingMenu.showContent();
				} else {
					slidingMenu.showMenu();
				}
			}
		});
		mBtnIab = (ImageButton) view.findViewById(R.id.btn_iab);
		mBtnIab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MemberNavigator.INSTANCE.navigateToMember(RootActivity.this);
			}
		});

		// Must run before the test-mode and debug checks, because they call setMode on
		// slidingMenu.
		initSlidingMenu();

		if (DebugFlags.isTestMode()) {
			mBtnIab.setVisibility(View.INVISIBLE);
			slidingMenu.setMode(SlidingMenu.LEFT);
		}

		DebugFlags.isTestMode();

		// Debug builds keep only the left panel and refresh the subscription billing state.
		if (DebugFlags.isDebugBuild()) {
			/* DEBUG TEST */
			slidingMenu.setMode(SlidingMenu.LEFT);
			// 初始化下内购
			SubscriptionBillingManager.Companion.getInstance().refreshBilling();
		}

		/* SCREEN RECEIVER */
		registScreenReceiver();

		// Removed again in onDestroy.
		NotificationCenter.getInstance().addObserver(Notifiation_NeedShowIabList, this);

		// Handles a deep link in the launching intent; onNewIntent handles intents that arrive
		// later.
		DeepLinkHandler.getInstance().handle(getIntent());
	}

	@Override
	protected void onDestroy() {
		// Each tab view is released before the list that holds them is cleared and dropped.
		for (int i = 0; i < mSubViews.size(); i++) {
			mSubViews.get(i).release();
		}
		mSubLearnView = null;
		mSubListView = null;
		mSubTestView = null;
		mSubReviewView = null;
		mSubReportView = null;
		mSubViews.clear();
		mSubViews = null;

		mTabBarListener = null;
		mTabBar = null;

		mTitles.clear();

		mTitles = null;

		mTitleView = null;

		((AbstractUnderView) slidingMenu.getMenu()).release();
		((AbstractUnderView) slidingMenu.getSecondaryMenu()).release();
		slidingMenu = null;

		NotificationCenter.getInstance().removeObserver(this);

		unRegistScreenReceiver();

		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// First press: the count becomes 1, a toast shows, a 1500 ms timer is set to reset the
		// count, and false is returned, so super.onKeyDown is skipped. A second press before the
		// reset makes the count 2 and goes on to super; the toast shows on both presses.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mClickedBackCount++;
			Toast.makeText(this, getResources().getString(R.string.str_exit_confirm), Toast.LENGTH_SHORT).show();
			if (mClickedBackCount < 2) {
				new AutoRollTimer(1500).schedule(new Runnable() {
					@Override
					public void run() {
						mClickedBackCount = 0;
					}
				}, true);
				return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		DeepLinkHandler.getInstance().handle(intent);
	}

	@Override
	public void onNotified(String key, Object param) {
		if (key.equals(Notifiation_NeedShowIabList)) {
			// The secondary menu opens 750 ms after returning to this activity. The null check
			// covers the case where onDestroy has already cleared slidingMenu.
			popToRootActivity();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (slidingMenu != null) slidingMenu.showSecondaryMenu();
				}
			}, 750);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the tab bar's own index rather than mSelectedIndex.
		outState.putInt(SAVED_KEY_SELECTED_INDEX, mTabBar.getSelectedItemIndex());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs each time the activity starts, so the visible tab gets onShow again.
		showViewAtIndex(mTabBar.getSelectedItemIndex());
	}

	@Override
	protected boolean needAutoResize() {
		return false;
	}

	@Override
	protected int getBottomNavigationBgColor() {
		return ThemeColors.getColor(getApplicationContext(), R.color.sky_blue);
	}

	@Override
	protected boolean needShowAds() {
		return false;
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy. Android throws if a receiver that is
	 * not registered is unregistered, so the two calls must stay paired.
	 */
	private void registScreenReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(screenReceiver, filter);
	}

	private void unRegistScreenReceiver() {
		unregisterReceiver(screenReceiver);
	}

}
