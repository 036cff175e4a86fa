/*
 * Builds the settings screen: a version label, a button to a further settings activity, and a list
 * of thirteen fixed rows drawn by UnderSettingAdapter. itemClickListener dispatches row taps by
 * position. Some rows navigate or open dialogs at once, while the clear actions go through a
 * yes/no confirmation guarded by the host activity's lock counter. The category-type row changes
 * the type on a background thread and applies it back on the UI thread. onShow refreshes the rows
 * so membership, push and switch states redraw each time the view appears.
 */
package com.ko.toeic.categoryword.root.main.under;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import helper.CategoryTypeManager;
import helper.PermissionHelper;
import helper.ReviewHelper;

import config.AppPreferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.android.debug.DebugUtil;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.StateManager;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.setting.DeletedWordsActivity;
import com.ko.toeic.categoryword.root.setting.PrivacyActivity;
import com.sb.modules.login.views.setmore.SetMoreActivity;

import record.ContrastPlayer;
import record.RecordController;

import utils.AppInfo;
import util.EventLogger;
import utils.Logger;
import utils.ServiceChecker;
import utils.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import data.WordRepository;

import player.PlaybackController;
import player.PlaylistController;

import navigation.MemberNavigator;

import push.PushManager;

public class UnderSettingView extends AbstractUnderView {
	/**
	 * Holds the rows in display order; row indexes are hard-coded both in itemClickListener and in
	 * UnderSettingAdapter.
	 */
	List items = new ArrayList<SettingItem>();
	
	ListView listView;
	
	/**
	 * Kept in a field so release() can drop it. Positions 0 and 7 to 12 act at once and return
	 * before the lock is taken; positions 1 to 6 reach the switch below, and each builds a
	 * confirmation dialog.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if(position == 0) {
				MemberNavigator.INSTANCE.navigateToMember(getHostActivity());
				return;
			}

			// Row 9 is toggled only through its own switch, so a tap on the row itself does
			// nothing.
			if(position == 9) {
				return;
			}

			if(position == 10) {
				// In debug builds without Google Play Services, the review request is skipped and
				// only a log line is written.
				if(DebugUtil.isDebug() && !ServiceChecker.isGooglePlayServicesAvailable( getContext()) ) {
					Logger.print("Google Play Services is not available(not installed)!");
					return;
				}

				ReviewHelper.getInstance().requestReview(getHostActivity());
				
				EventLogger.logEvent("setting_review_app");
				return;
			}

			if(position == 11) {
				createChoiceDialog().show();
				return;
			}

			if(position == 7) {
				Intent i = new Intent(getHostActivity(), DeletedWordsActivity.class);
				getHostActivity().startActivity(i);
				return;
			}

			if(position == 12) {
				Intent i = new Intent(getHostActivity(), PrivacyActivity.class);
				getHostActivity().startActivity(i);
				return;
			}

			if(position == 8) {
				// After the push setting changes, the rows are refreshed so row 8's date or off
				// label updates. When push is agreed but notifications are off, the refresh waits
				// until the post-notification permission check has run. The null checks cover a
				// callback that arrives after release() has cleared listView.
				PushManager.getInstance().changeSetting(UnderSettingView.this, new PushManager.Callback() {
					@Override
					public void onChanged(String s) { // 푸시 수신 거부한 유저 경우만 Notification 요청
						if (PushManager.getInstance().isPushAgreed() && !PushManager.getInstance().isNotificationEnabled()) {
							PermissionHelper.Companion.getInstance().checkPostNotification(getHostActivity(), new Function0<Unit>() {
								@Override
								public Unit invoke() {
									PushManager.getInstance().setAskPermission(false);
									if(listView != null && listView.getAdapter() != null) {
										((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
									}
									return null;
								}
							});
						} else {
							if(listView != null && listView.getAdapter() != null) {
								((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
							}
						}
					}
				});
				return;
			}
			
			// While the host activity is locked, a further tap is ignored. Otherwise the lock is
			// taken here and released either by the Yes handler or by the No button built in
			// createConfirmDialog, so each increment is paired with one decrement.
			if(((TEActivity)getHostActivity()).isLockActivity()) {
				return;
			}
			
			((TEActivity)getHostActivity()).lockIncrement();
			
			AlertDialog.Builder db = null;
			switch(position) {
			case 6:
				// Clearing favorites or tests also marks StateManager as changed. Every clear
				// action notifies dataListener when one is set.
				db = createConfirmDialog(R.string.confirm_clear_favorites, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						WordRepository.getInstance().clearFavorites();
						Toast.makeText(getContext(), R.string.cleared_favorites, Toast.LENGTH_SHORT).show();
						StateManager.getInstance().setChanged(true);
						if(dataListener != null) dataListener.onDataChanged();
						
						((TEActivity)getHostActivity()).lockDecrement();
						
						EventLogger.logValue("setting_delete", "setting_delete_favorite");
					}
				});
				break;
			case 5:
				db = createConfirmDialog(R.string.confirm_clear_memos, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						WordRepository.getInstance().clearMemos();
						if(dataListener != null) dataListener.onDataChanged();
						Toast.makeText(getContext(), R.string.cleared_memos, Toast.LENGTH_SHORT).show();
						
						((TEActivity)getHostActivity()).lockDecrement();
						
						EventLogger.logValue("setting_delete", "setting_delete_memo");
					}
				});
				break;
			case 4:
				db = createConfirmDialog(R.string.confirm_clear_records, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Records are cleared through both RecordController and ContrastPlayer
						// before listeners are notified.
						new RecordController(getContext()).deleteRecords();
						new ContrastPlayer(getContext()).clearRecords();
						if(dataListener != null) dataListener.onDataChanged();
						Toast.makeText(getContext(), R.string.cleared_records, Toast.LENGTH_SHORT).show();
						
						((TEActivity)getHostActivity()).lockDecrement();
						
						EventLogger.logValue("setting_delete", "setting_delete_record");
					}
				});
				break;
			case 3:
				db = createConfirmDialog(R.string.confirm_clear_reviews, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						WordRepository.getInstance().clearReviews();
						if(dataListener != null) dataListener.onDataChanged();
						Toast.makeText(getContext(), R.string.cleared_reviews, Toast.LENGTH_SHORT).show();
						
						((TEActivity)getHostActivity()).lockDecrement();
						
						EventLogger.logValue("setting_delete", "setting_delete_review");
					}
				});
				break;
			case 2:
				db = createConfirmDialog(R.string.confirm_clear_tests, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						WordRepository.getInstance().clearTests();
						Toast.makeText(getContext(), R.string.cleared_tests, Toast.LENGTH_SHORT).show();
						StateManager.getInstance().setChanged(true);
						if(dataListener != null) dataListener.onDataChanged();
						
						((TEActivity)getHostActivity()).lockDecrement();
						
						EventLogger.logValue("setting_delete", "setting_delete_test");
					}
				});
				break;
			case 1:
				db = createConfirmDialog(R.string.confirm_clear_learned, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						WordRepository.getInstance().clearLearned();
						if(dataListener != null) dataListener.onDataChanged();
						Toast.makeText(getContext(), R.string.cleared_learned, Toast.LENGTH_SHORT).show();
						
						((TEActivity)getHostActivity()).lockDecrement();
						
						EventLogger.logValue("setting_delete", "setting_delete_learn");
					}
				});
				break;
			}
			
			// db stays null only for positions outside 1 to 6. With the thirteen rows from
			// initView, no such position reaches this point.
			if(db != null) {
				db.create().show();
			}
		}
	};
	
	/**
	 * Lists the category type names with the current index preselected. Picking one dismisses the
	 * list, shows a progress dialog and stops playback, then runs changeType on a one-off
	 * single-thread executor. The Handler, created on the UI thread that runs onClick, posts
	 * applyType, the progress dismissal and the playlist reload back to that thread in that order.
	 * shutdown() right after submit lets the queued task finish and then ends the thread.
	 */
	private AlertDialog createChoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setTitle(getResources().getString(R.string.category_type_title));
        builder.setSingleChoiceItems(CategoryTypeManager.getInstance().getTypeNames(), CategoryTypeManager.getInstance().getSelectedIndex(),  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                dialog.dismiss();
                ProgressDialogHelper.show(getHostActivity(), R.string.category_type_changing);
                PlaybackController.getInstance().stop();

                final Handler ui = new Handler();
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.submit(new Runnable(){
                    @Override
                    public void run() {
                        CategoryTypeManager.getInstance().changeType(which);

                        ui.post(new Runnable(){
                            @Override
                            public void run() {
                                CategoryTypeManager.getInstance().applyType(getHostActivity());
                                ProgressDialogHelper.dismiss();
                                PlaylistController.getInstance().reload();
                            }
                        });
                    }
                });
                executor.shutdown();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.dialog_cancel),  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();

        return dialog;
	}

	/**
	 * Builds the dialog but does not show it. The caller's Yes handler must call lockDecrement
	 * itself, while No cancels the dialog and releases the lock. setCancelable(false) stops back
	 * presses and outside taps from closing it, so the lock is released through one of the two
	 * buttons.
	 */
	private AlertDialog.Builder createConfirmDialog(int resId, DialogInterface.OnClickListener o) {
		AlertDialog.Builder db = new AlertDialog.Builder(getHostActivity());
    	db.setTitle(getResources().getString(R.string.dialog_confirm_title)).setMessage(getResources().getString(resId))
		.setCancelable(false)
		.setPositiveButton(getResources().getString(R.string.dialog_yes), o)
		.setNegativeButton(getResources().getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				
				((TEActivity)getHostActivity()).lockDecrement();
			}
		});
		
		return db;
	}
	
	public UnderSettingView(Context context, AttributeSet aset) {
		super(context, aset);
		
		// initView runs here, once per instance. items is never cleared, so another initView call
		// would append a second set of thirteen rows.
		initView();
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
		
		inflate(getContext(), R.layout.layout_under_setting, this);

		((TextView)findViewById(R.id.text_version)).setText("Ver " + AppInfo.getVersionName(getContext()));

		((Button)findViewById(R.id.btn_more)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(getHostActivity(), SetMoreActivity.class);
				getHostActivity().startActivity(i);
			}
		});
		
		listView = ((ListView)findViewById(R.id.list_view));
		listView.setScrollingCacheEnabled(false);
		
		listView.setOnItemClickListener(itemClickListener);
		
		// set items
		items.add(new SettingItem(R.drawable.ic_setting_member, getResources().getString(R.string.setting_member), false, true));
		items.add(new SettingItem(R.drawable.ic_setting_learn, getResources().getString(R.string.setting_clear_learned), false, true));
		items.add(new SettingItem(R.drawable.ic_setting_test, getResources().getString(R.string.setting_clear_tests), false, true));
		items.add(new SettingItem(R.drawable.ic_setting_review, getResources().getString(R.string.setting_clear_reviews), false, true));
		items.add(new SettingItem(R.drawable.ic_setting_record, getResources().getString(R.string.setting_clear_records), false, true));
		items.add(new SettingItem(R.drawable.ic_setting_memo, getResources().getString(R.string.setting_clear_memos), false, true));
		items.add(new SettingItem(R.drawable.ic_setting_favorite, getResources().getString(R.string.setting_clear_favorites), false, true));
		items.add(new SettingItem(R.drawable.ic_setting_review, getResources().getString(R.string.setting_deleted_words), false, true));
		items.add(new SettingItem(R.drawable.ic_setting_learn, getResources().getString(R.string.setting_push), false, true));
		// Row 9 starts from the stored sound-effect preference and is the only row created with
		// enabled false; every other row starts unchecked.
		items.add(new SettingItem(R.drawable.ic_setting_sound, getResources().getString(R.string.setting_sound_effect), AppPreferences.getInstance().isSeEnabled(), false));
		items.add(new SettingItem(R.drawable.ic_setting_review, getResources().getString(R.string.setting_review_app), false, true));
		items.add(new SettingItem(R.drawable.ic_setting_test, getResources().getString(R.string.category_type_title), false, true));
		items.add(new SettingItem(R.drawable.ic_setting_test, getResources().getString(R.string.setting_privacy), false, true));

		// set adapter
		UnderSettingAdapter adapter = new UnderSettingAdapter(getContext(), R.layout.item_setting, (SettingItem[]) items.toArray(new SettingItem[0]));
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onShow() {
		super.onShow();
		
		// The adapter reads membership, expiry and push state in getView, so redrawing here picks
		// up changes made while the view was hidden.
		if(listView.getAdapter() != null) {
			((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
		}
		
		EventLogger.logEvent("setting");
	}
	
	/**
	 * A mutable row model: the adapter reads iconRes, title and checked, and row 9's switch writes
	 * checked back.
	 */
	public class SettingItem {
		public int iconRes;
		public String title;
		public boolean checked;
		public boolean enabled;
		
		public SettingItem(int iconRes, String title, boolean checked, boolean enabled) {
			this.iconRes = iconRes;
			this.title = title;
			this.checked = checked;
			this.enabled = enabled;
		}
	}
}
