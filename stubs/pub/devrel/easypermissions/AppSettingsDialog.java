// Stands in for pub.devrel.easypermissions.AppSettingsDialog (EasyPermissions): a dialog that opens the app's settings.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {
	private final Activity host;

	private AppSettingsDialog(Activity host) {
		this.host = host;
	}

	public void show() {
		// Fixed message and plain startActivity, so no result comes back, unlike the library's
		// settings request code.
		new AlertDialog.Builder(host).setMessage("Allow the permission in the app settings.").setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, (d, w) -> host.startActivity(
						new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", host.getPackageName(), null))))
				.show();
	}

	public static class Builder {
		private final Activity host;

		public Builder(Activity host) {
			this.host = host;
		}

		public AppSettingsDialog build() {
			return new AppSettingsDialog(host);
		}
	}
}
