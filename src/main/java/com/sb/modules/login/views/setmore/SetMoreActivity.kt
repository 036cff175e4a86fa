/*
 * Displays who is logged in, with a button that opens LoginActivity.
 */
package com.sb.modules.login.views.setmore

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ko.toeic.categoryword.R
import com.sb.modules.login.managers.user.UserManager
import com.sb.modules.login.views.login.LoginActivity

/**
 * Shows who is logged in and opens the login screen.
 */
class SetMoreActivity : Activity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_set_more)
		findViewById<View>(R.id.btn_login)!!.setOnClickListener {
			startActivity(Intent(this, LoginActivity::class.java))
		}
	}

	/**
	 * The state is read on every resume, so coming back from the login screen shows the new name;
	 * a null name shows setmore_not_logged_in.
	 */
	override fun onResume() {
		super.onResume()
		findViewById<TextView>(R.id.text_login_state)!!.text =
			UserManager.getInstance().userName ?: getString(R.string.setmore_not_logged_in)
	}
}
