/*
 * Keeps the signed-in user's id, name, login identifier, login type and avatar in one lazily
 * built, process-wide object, and persists all but the avatar to the private "UserInfos" shared
 * preferences. getInstance builds the object once and runs initialize, which reloads the saved
 * fields and the avatar file. Email login posts key/value pairs to the login endpoint. The private
 * request helper parses the reply as a JSON list of users, copies the first into the fields, saves
 * them and then calls the completion. Facebook login hands off to FacebookLogin and relies on the
 * hosting activity forwarding its results into handleActivityResult. Reset, safe-code, sign-up and
 * removal calls post to suffixed endpoints and pass the server's outcome straight to their
 * completion.
 */
package com.sb.modules.login.managers.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ko.toeic.categoryword.R
import com.ko.toeic.categoryword.common.TEApplication
import com.sb.network.ApiUrls
import com.sb.network.Http
import com.sb.network.RequestType
import crypto.PasswordEncoder
import facebook.FacebookLogin
import storage.PathUtils
import util.BitmapUtils
import util.FileUtils
import util.deviceType
import java.io.File

class UserManager private constructor() {
	var userId: Int? = null
		private set
	var userName: String? = null
		private set
	private var loginIdentifier: String? = null
	/**
	 * 获取用户头像
	 */
	var avatar: Bitmap? = null
		private set
	private var loginType: LoginType? = null

	/**
	 * 初始化。创建该对象之后，第一件事就是调用此方法
	 */
	fun initialize(): UserManager {
		this.loadPreferences()
		return this
	}

	/**
	 * 邮件登录
	 * @param completion (success, msg) -> Unit
	 */
	fun loginWithEmail(email: String, password: String, completion: (Boolean, String?) -> Unit) {
		val loginType: LoginType = LoginType.Email
		// Set before the request goes out. It stays in memory even if the login fails, and is only
		// written to preferences once a user comes back.
		this.loginType = loginType
		val params = emptyList<Pair<String, Any>>().toMutableList()
		params.add(User.Field.Email.value to email)
		// The raw password is never sent, only the PasswordEncoder output.
		params.add(User.Field.Password.value to PasswordEncoder.encode(password))
		params.add(User.Field.LoginType.value to loginType.value)
		params.add(User.Field.DeviceType.value to deviceType())
		params.add(User.Field.AppName.value to "CET4-Vocabulary")

		this.request(params, completion)
	}

	/**
	 * 第三方登录
	 * @param completion (success, msg) -> Unit
	 */
	fun loginWithThirdParty(type: LoginType, fromActivity: Activity, completion: (Boolean, String?) -> Unit) {

		// Stored first so handleActivityResult knows to forward the Facebook result. Any type
		// other than Facebook starts nothing and never calls completion.
		this.loginType = type
		when (type) {
			LoginType.Facebook -> FacebookLogin.login(
				fromActivity,
				ThirdPartyLoginCallback(this, type, completion)
			)
			else -> {}
		}
	}

	/**
	 * 移除、注销账号
	 * @param completion (success, msg) -> Unit
	 */
	fun removeAccount(completion: (Boolean, String?) -> Unit) {
		// With no user id, login type or identifier, this returns without calling completion, so
		// the caller gets no callback at all.
		if (this.userId == null) {
			return
		}
		val type = loginType ?: return
		val identifier = loginIdentifier ?: return

		val params = emptyList<Pair<String, Any>>().toMutableList()
		params.add(User.Field.UserId.value to userId!!)
		params.add(User.Field.LoginType.value to type.value)
		params.add(User.Field.LoginIdentifier.value to identifier)
		params.add(User.Field.AppName.value to "CET4-Vocabulary")

		val url: String = ApiUrls.url(RequestType.Login) + "/remove"
		Http.request(url, params = params, completion = completion)
	}

	/**
	 * 清除登录信息
	 */
	fun clear() {
		userId = null
		userName = null
		loginIdentifier = null
		avatar = null
		loginType = null
		// The saved id key is removed and null strings are written. The avatar file on disk is
		// left in place, so loadAvatar would read it again on the next start.
		this.savePreferences()
	}

	fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
		// With no recorded login type, the result is dropped.
		val loginType = this.loginType ?: return
		// Only the Facebook login needs the activity result forwarded
		when (loginType) {
			LoginType.Huawei -> {}

			LoginType.Wechat -> {}

			LoginType.Wechat_QR -> {}

			LoginType.Facebook -> {
				if (data == null) {
					return
				}
				FacebookLogin.onActivityResult(requestCode, resultCode, data)
			}

			else -> {}
		}
	}

	/**
	 * 重置密码
	 * @param completion (success, msg) -> Unit
	 */
	fun resetPassword(email: String, safeCode: String, password: String, completion: (Boolean, String?) -> Unit) {

		val params = emptyList<Pair<String, Any>>().toMutableList()
		params.add(User.Field.Email.value to email)
		params.add("safe_code" to safeCode)
		params.add(User.Field.Password.value to PasswordEncoder.encode(password))
		params.add(User.Field.AppName.value to "CET4-Vocabulary")

		val url: String = ApiUrls.url(RequestType.Login) + "/reset"
		Http.request(url, params = params, completion = completion)
	}

	/**
	 * 发送安全码
	 * @param completion (success, msg) -> Unit
	 */
	fun sendSafeCode(email: String, completion: (Boolean, String?) -> Unit) {
		val params = emptyList<Pair<String, Any>>().toMutableList()
		params.add(User.Field.Email.value to email)
		params.add(User.Field.AppName.value to "CET4-Vocabulary")
		// The localized app name goes to the server alongside the fixed app name.
		params.add("app_name_display" to TEApplication.ApplicationContext.getString(R.string.app_name_2)!!)

		val url: String = ApiUrls.url(RequestType.Login) + "/safe_code"
		Http.request(url, params = params, completion = completion)
	}

	/**
	 * 注册
	 * @param completion (success, msg) -> Unit
	 */
	fun signUp(email: String, userName: String, password: String, completion: (Boolean, String?) -> Unit) {
		val params = emptyList<Pair<String, Any>>().toMutableList()
		params.add(User.Field.Email.value to email)
		params.add(User.Field.UserName.value to userName)
		params.add(User.Field.Password.value to PasswordEncoder.encode(password))
		params.add(User.Field.DeviceType.value to deviceType())
		params.add(User.Field.AppName.value to "CET4-Vocabulary")

		val url: String = ApiUrls.url(RequestType.Login) + "/signup"
		Http.request(url, params = params, completion = completion)
	}

	private fun request(params: MutableList<Pair<String, Any>>, completion: (Boolean, String?) -> Unit) {
		val url: String = ApiUrls.url(RequestType.Login)
		Http.request(url, params = params) { success, msg, data ->
			val users = Gson().fromJson<MutableList<User?>?>(data, object : TypeToken<List<User>>() {}.type)
			// A null or empty list counts as failure. For example, a reply of [] calls completion
			// with false and the server's message, and the stored fields are left untouched.
			val user = if (users == null) null else if (users.isEmpty()) null else users.get(0)
			if (user != null) {
				userId = user.userId
				userName = user.userName
				loginIdentifier = user.loginIdentifier

				savePreferences()

				// The server's own success flag is passed through, so a returned user can still be
				// reported as false.
				completion.invoke(success, msg)
			} else {
				completion.invoke(false, msg)
			}
		}
	}

	/**
	 * Every access creates the MyDatas/images directories if they are missing, so reading the path
	 * also touches the file system.
	 */
	private val avatarPath: String
		// 头像图片存放路径
		get() {
			val dataPath = PathUtils.appRoot() + "MyDatas/"
			File(dataPath).mkdirs()
			val imagePath = dataPath + "images" + File.separator
			File(imagePath).mkdirs()
			return imagePath + "UserAvatar.png"
		}

	private fun loadAvatar() {
		val path = avatarPath
		if (FileUtils.exists(path)) {
			this.avatar = BitmapUtils.decodeFile(path)
		}
	}

	private fun loadPreferences() {
		val sp = TEApplication.ApplicationContext.getSharedPreferences("UserInfos", Context.MODE_PRIVATE)
		if (sp != null) {
			// -1 means "no id stored". A real id of -1 would load as a null userId.
			val id = sp.getInt("UseInfo_UserId", -1)
			if (id != -1) {
				userId = id
			}
			userName = sp.getString("UseInfo_UserName", null)
			loginIdentifier = sp.getString("UseInfo_LoginIdentifier", null)

			val typeStr: String? = sp.getString("UseInfo_LoginType", null)
			// fromValue maps a missing value to Email, so after clear the type reloads as Email
			// rather than null.
			loginType = LoginType.fromValue(typeStr)
		}

		this.loadAvatar()
	}

	private fun savePreferences() {
		val sp = TEApplication.ApplicationContext.getSharedPreferences("UserInfos", Context.MODE_PRIVATE)
		if (sp != null) {
			val editor = sp.edit()
			if (userId != null) {
				// The key is removed rather than stored as -1, which matches the sentinel check in
				// loadPreferences.
				editor.putInt("UseInfo_UserId", userId!!)
			} else {
				editor.remove("UseInfo_UserId")
			}
			editor.putString("UseInfo_UserName", userName)
			editor.putString("UseInfo_LoginIdentifier", loginIdentifier)
			editor.putString("UseInfo_LoginType", if (loginType == null) null else loginType!!.value)

			// commit writes synchronously, so the preferences are on disk before the completion
			// that follows.
			editor.commit()
		}
	}

	companion object {
		/**
		 * The delegated property gets a JVM getter named getInstance that would clash with the
		 * function below. JvmName renames it, and the synchronized lazy delegate builds and
		 * initializes only one instance.
		 */
		@get:JvmName("lazyInstance")
		private val instance: UserManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED, { UserManager().initialize() })

		fun getInstance(): UserManager {
			return instance
		}
	}
}
