/*
 * Asks whether ads may be personalised, through a dialog that cannot be cancelled, so one of its
 * two buttons must be pressed. Both buttons share one listener that sets the answered flag and
 * stores personalised as true only for the positive button. isConsentRequired reads that flag, so
 * once it is set, checkConsent returns without showing anything.
 */
package core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEApplication;

/**
 * Asks once whether ads may be personalised and keeps the answer in SharedPreferences.
 */
public class ConsentManager {
	private static final String PREFS = "ConsentManager";
	private static final String KEY_ANSWERED = "answered";
	private static final String KEY_PERSONALIZED = "personalized";
	private static final ConsentManager INSTANCE = new ConsentManager();

	public static ConsentManager getInstance() {
		return INSTANCE;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public boolean isConsentRequired() {
		return !prefs(TEApplication.ApplicationContext).getBoolean(KEY_ANSWERED, false);
	}

	/** Shows the question unless it was answered. */
	public void checkConsent(Activity activity) {
		if (!isConsentRequired()) {
			return;
		}
		// The listener writes through the application context, so it keeps no reference to the
		// activity.
		final Context appContext = activity.getApplicationContext();
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				prefs(appContext).edit().putBoolean(KEY_ANSWERED, true)
						.putBoolean(KEY_PERSONALIZED, which == DialogInterface.BUTTON_POSITIVE).apply();
			}
		};
		new AlertDialog.Builder(activity)
				.setTitle(R.string.consent_title)
				.setMessage(R.string.consent_message)
				.setPositiveButton(R.string.dialog_yes, answer)
				.setNegativeButton(R.string.dialog_no, answer)
				.setCancelable(false)
				.show();
	}
}
