/*
 * Fills each settings row with its icon and title, then changes some rows by their fixed position.
 * Row 9 shows a switch bound to the sound-effect preference. Row 8 shows the push consent date or
 * an off label. Row 0 shows membership status with an expiry date. These positions match the order
 * in which UnderSettingView adds its items, so any reordering there must be mirrored here.
 */
package com.ko.toeic.categoryword.root.main.under;

import ads.AdManager;
import config.AppPreferences;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.ko.android.common.BaseItemAdapter;
import com.ko.toeic.categoryword.R;

import push.PushManager;

import util.EventLogger;
import util.ThemeColors;

public class UnderSettingAdapter extends BaseItemAdapter {

	public UnderSettingAdapter(Context context, int resource, UnderSettingView.SettingItem[] objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The base adapter supplies a new or recycled row, so each optional widget below is
		// explicitly shown or hidden for every position.
		final View view = super.getView(position, convertView, parent);
		
		UnderSettingView.SettingItem item = (UnderSettingView.SettingItem) getItem(position);
		
		TextView title = ((TextView)view.findViewById(R.id.setting_title));
		title.setText(item.title);
		
		ImageView iconView = ((ImageView)view.findViewById(R.id.setting_icon));
		iconView.setImageResource(item.iconRes);
		
		Switch swtch = ((Switch)view.findViewById(R.id.setting_switch));
		// A recycled switch may still carry row 9's listener, so it is dropped before setChecked
		// and attached again below for row 9 only.
		swtch.setOnCheckedChangeListener(null);
		swtch.setChecked(item.checked);
		
		if(position == 9) {
			swtch.setVisibility(View.VISIBLE);

			swtch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					// Updating the shared SettingItem keeps the switch right when this row is
					// recycled and rebound. The preference is then saved through the host context.
					item.checked = isChecked;
					
					AppPreferences.getInstance().setSeEnabled(isChecked);
					AppPreferences.getInstance().save(getHostContext());
					EventLogger.logSwitch("setting_se", isChecked);
				}
			});
		}
		else {
			swtch.setVisibility(View.GONE);
		}

		TextView created = (TextView) view.findViewById(R.id.text_push_date);
		if (position == 8) {
			created.setVisibility(View.VISIBLE);
			// The agreed date appears only when notifications are enabled and push was agreed; if
			// either is missing, the off label is shown.
			if (PushManager.getInstance().isNotificationEnabled() && PushManager.getInstance().isPushAgreed()) {
				created.setText(PushManager.getInstance().getAgreedDate());
			} else {
				created.setText(getHostContext().getResources().getString(R.string.setting_push_off));
			}
		} else {
			created.setVisibility(View.GONE);
		}

		TextView date = ((TextView)view.findViewById(R.id.text_expire_date));
		if(position == 0) {
			// A null expiry date gives the plain member title. Otherwise isPremium picks between
			// two cases: the premium title with its expire date in the premium colour, or the
			// plain title with the expired date in the expired colour.
			if(AdManager.getInstance().expiryDate() != null) {
				if(AdManager.getInstance().isPremium()) {
					title.setText(getHostContext().getResources().getString(R.string.setting_member_premium));
					
					date.setText(getHostContext().getResources().getString(R.string.setting_expire_date, AdManager.getInstance().expiryDateText()));
					date.setTextColor(ThemeColors.getColor(getHostContext(), R.color.setting_date_premium));
				}
				else {
					title.setText(getHostContext().getResources().getString(R.string.setting_member));
					
					date.setText(getHostContext().getResources().getString(R.string.setting_expired_date, AdManager.getInstance().expiryDateText()));
					date.setTextColor(ThemeColors.getColor(getHostContext(), R.color.setting_date_expired));
				}

				date.setVisibility(View.VISIBLE);
			}
			else {
				title.setText(getHostContext().getResources().getString(R.string.setting_member));
				date.setText(null);
			}
		}
		else {
			date.setVisibility(View.GONE);
		}
		
		return view;
	}
}
