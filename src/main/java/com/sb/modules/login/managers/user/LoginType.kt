/*
 * Maps each login method to the lowercase string kept in preferences and sent to the server, and
 * parses such strings back.
 */
package com.sb.modules.login.managers.user

enum class LoginType(val value: String) {
	Email("email"),
	QQ("qq"),
	Wechat("wechat"),
	Wechat_QR("wechat_qr"),
	Huawei("huawei"),
	Facebook("facebook");

	companion object {
        fun fromValue(str: String?): LoginType? {
            if (str != null) {
                when (str) {
                    "email" -> return Email
                    "qq" -> return QQ
                    "wechat" -> return Wechat
                    "wechat_qr" -> return Wechat_QR
                    "huawei" -> return Huawei
                    "facebook" -> return Facebook
                }
            }
            // Null or unknown strings fall back to Email, so this never actually returns null.
            return Email
        }
    }
}
