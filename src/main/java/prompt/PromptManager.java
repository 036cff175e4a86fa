/*
 * Counts calls to show in preferences. On every third call it asks whether the user will review
 * the app. Yes opens the store listing through ReviewHelper, and No just closes the dialog.
 */
package prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ko.toeic.categoryword.R;

import helper.ReviewHelper;

/** Counts the results screens shown and, on every third, asks for a review of the app. */
public class PromptManager {

	private static final PromptManager instance = new PromptManager();

	public static PromptManager getInstance() {
		return instance;
	}

	public void show(final Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("PromptManager", Context.MODE_PRIVATE);
		// The new count is saved before the check, so calls 3, 6 and 9 show the dialog and calls
		// 1, 2, 4 and 5 return at once.
		int count = prefs.getInt("count", 0) + 1;
		prefs.edit().putInt("count", count).apply();
		if (count % 3 != 0) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(R.string.prompt_review)
				.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ReviewHelper.getInstance().requestReview(activity);
					}
				})
				.setNegativeButton(R.string.dialog_no, null)
				.show();
	}
}
