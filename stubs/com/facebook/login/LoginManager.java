// Stand-in for the Facebook Login SDK's LoginManager: there is no Facebook app here, so every login ends cancelled.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;

    public interface Callback {
        void onCancel();
    }

    private static final LoginManager instance = new LoginManager();
    private Callback callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(Callback callback) {
        this.callback = callback;
    }

    /** The login screen cannot open here: its result, cancelled, comes back on the main looper. */
    public void logIn(Activity activity, Collection<String> permissions) {
        // The activity and permissions are unused here, while the SDK's logIn asks Facebook for
        // exactly these permissions.
        new Handler(Looper.getMainLooper()).post(() -> onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null));
    }

    /** Takes a login screen's result; no login can succeed here, so it reports a cancel. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return false;
        }
        callback.onCancel();
        return true;
    }
}
