/*
 * Models the account server's user record and the form parameter names of its requests; all
 * properties have defaults, so missing fields stay 0 or null.
 */
package com.sb.modules.login.managers.user

/** A user as the account server returns it (read by Gson). */
data class User(val userId: Int = 0, val userName: String? = null, val loginIdentifier: String? = null) {
    /** Parameter names of the account server's requests. */
    enum class Field(val value: String) {
        Email("email"),
        Password("password"),
        LoginType("login_type"),
        DeviceType("device_type"),
        AppName("app_name"),
        UserId("user_id"),
        LoginIdentifier("login_identifier"),
        UserName("user_name")
    }
}
