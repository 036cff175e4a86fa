// Stand-in for androidx.appcompat's AppCompatActivity (its AAR needs a newer framework than Debian's aapt links against).
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

	@Override
	public boolean onNavigateUp() {
		return onSupportNavigateUp();
	}

	public boolean onSupportNavigateUp() {
		return super.onNavigateUp();
	}
}
