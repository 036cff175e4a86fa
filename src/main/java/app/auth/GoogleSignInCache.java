/*
 * Keeps one process-wide cache of the stored Google sign-in account, backed by a private
 * SharedPreferences file. getInstance creates it lazily under a static lock from the application
 * context. getSignInAccount reads a default user id, builds the per-user key from it and parses
 * the stored value. Every preference read goes through readString, which holds the instance lock.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import checks.Checks;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class GoogleSignInCache {
    private static GoogleSignInCache instance;
    private static final Lock instanceLock = new ReentrantLock();
    private final Lock lock = new ReentrantLock();
    private final SharedPreferences prefs;

    GoogleSignInCache(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    /**
     * Joins with a colon, so prefix "googleSignInAccount" and id "42" give
     * "googleSignInAccount:42".
     */
    private static final String buildKey(String prefix, String id) {
        return prefix + ":" + id;
    }

    public static GoogleSignInCache getInstance(Context context) {
        Checks.checkNotNull(context);
        Lock lock = instanceLock;
        lock.lock();
        try {
            if (instance == null) {
                // Created once; later calls return this same object whatever context they pass.
                instance = new GoogleSignInCache(context.getApplicationContext());
            }
            GoogleSignInCache googleSignInCache = instance;
            lock.unlock();
            return googleSignInCache;
        } catch (Throwable th) {
            instanceLock.unlock();
            throw th;
        }
    }

    public GoogleSignInAccount getSignInAccount() {
        GoogleSignInAccount account = null;
        String mostRecentUserId = readString("defaultGoogleSignInAccount");
        // The result is null when no default id is stored or it is empty, and also when the
        // per-user key holds nothing.
        String valueForKey = !TextUtils.isEmpty(mostRecentUserId) ? readString(buildKey("googleSignInAccount", mostRecentUserId)) : null;
        if (valueForKey != null) {
            // A stored value that fails to parse as JSON is ignored and the method returns null.
            try {
                account = GoogleSignInAccount.r0(valueForKey);
            } catch (JSONException e) {
            }
        }
        return account;
    }

    protected final String readString(String key) {
        this.lock.lock();
        try {
            return this.prefs.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }
}
