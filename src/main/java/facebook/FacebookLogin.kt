/*
 * Starts a Facebook login that asks for the email permission, then hands the result back to
 * LoginManager. The host activity must forward its onActivityResult to the second method, or the
 * login never finishes.
 */
package facebook

import android.app.Activity
import android.content.Intent
import com.facebook.login.LoginManager
import com.sb.modules.login.managers.user.ThirdPartyLoginCallback

object FacebookLogin {
    fun login(activity: Activity, callback: ThirdPartyLoginCallback) {
        LoginManager.getInstance().registerCallback { callback.onFailure("Facebook login cancelled") }
        LoginManager.getInstance().logIn(activity, listOf("email"))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }
}
