/*
 * Stores whether the user agreed to push messages and the date of that agreement. It also tells
 * whether the system lets the app post notifications. changeSetting flips the stored agreement and
 * passes the new date to its callback, or null on withdrawal.
 */
package push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import com.ko.toeic.categoryword.common.TEApplication;

import java.text.DateFormat;
import java.util.Date;

/**
 * The user's push agreement and the date it was given, kept in SharedPreferences "PushManager".
 */
public class PushManager {
	public interface Callback {
		/** @param agreedDate the date of the new agreement, or null when it was withdrawn */
		void onChanged(String agreedDate);
	}

	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return TEApplication.ApplicationContext.getSharedPreferences("PushManager", Context.MODE_PRIVATE);
	}

	public boolean isPushAgreed() {
		return prefs().getBoolean("agreed", false);
	}

	public String getAgreedDate() {
		return prefs().getString("agreedDate", null);
	}

	/** Whether Android lets the app post notifications. */
	public boolean isNotificationEnabled() {
		// Before API 24 there is no per-app notification switch to read, so notifications count as
		// allowed.
		if (Build.VERSION.SDK_INT < 24) {
			return true;
		}
		NotificationManager nm = (NotificationManager) TEApplication.ApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
		return nm.areNotificationsEnabled();
	}

	/** Turns the agreement over (agreed today, or withdrawn) and reports it. */
	public void changeSetting(View view, Callback callback) {
		boolean agreed = !isPushAgreed();
		// The date is a display string in the default locale's date style.
		String date = agreed ? DateFormat.getDateInstance().format(new Date()) : null;
		// Putting a null string removes the key, so after a withdrawal getAgreedDate returns null.
		prefs().edit().putBoolean("agreed", agreed).putString("agreedDate", date).apply();
		// The callback runs synchronously, right after the write is queued.
		callback.onChanged(date);
	}

	/** Whether the notification permission is still to be asked for. */
	public void setAskPermission(boolean ask) {
		prefs().edit().putBoolean("askPermission", ask).apply();
	}
}
