/*
 * Shows the login layout as a TEActivity, supplying its title, back-transition animations and up
 * navigation through the close button. It also forwards activity results to the UserManager
 * singleton, so that a Facebook sign-in started from this screen can complete.
 */
package com.sb.modules.login.views.login

import android.content.Intent
import android.os.Bundle
import com.ko.toeic.categoryword.R
import com.ko.toeic.categoryword.common.TEActivity
import com.sb.modules.login.managers.user.UserManager
import navigation.UpNavigator

class LoginActivity : TEActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_login_1)
	}

	override fun onSupportNavigateUp(): Boolean {
		return UpNavigator.of(this, R.id.btn_close).navigateUp()
	}

	override val backAnimIds: IntArray get() {
		return intArrayOf(R.anim.anim_nothing,
			R.anim.rt_alpha_out)
	}

	override fun navigationTitle(): String {
		return getString(R.string.login)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Without this forwarding, FacebookLogin.onActivityResult is never reached from this
		// screen.
		UserManager.getInstance().handleActivityResult(this, requestCode, resultCode, data)
	}
}
