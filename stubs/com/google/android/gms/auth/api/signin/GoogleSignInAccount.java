// Stand-in for Play services' GoogleSignInAccount: the signed-in Google account as sign-in caches it (JSON).
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;

    private GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    /** Reads an account from its cached JSON form. */
    public static GoogleSignInAccount r0(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        return new GoogleSignInAccount(o.getString("id"), o.optString("email", null), o.optString("displayName", null));
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
