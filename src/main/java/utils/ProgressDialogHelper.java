/*
 * Keeps the current dialog in a static field so dismiss can reach it from anywhere. show closes
 * any earlier dialog first, and because the dialog is not cancelable, only dismiss removes it.
 */
package utils;

import android.app.Activity;
import android.app.ProgressDialog;

/** One progress dialog at a time. */
public class ProgressDialogHelper {
	private static ProgressDialog dialog;

	public static void show(Activity activity, int messageRes) {
		dismiss();
		dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getString(messageRes));
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
