/*
 * Carries the completion given at construction and reports a failure to it as false plus the
 * message.
 */
package com.sb.modules.login.managers.user

/** Hands a third-party login's outcome to the completion given to UserManager.loginWithThirdParty. */
class ThirdPartyLoginCallback(
    manager: UserManager,
    type: LoginType,
    private val completion: (Boolean, String?) -> Unit
) {
    fun onFailure(message: String?) {
        completion(false, message)
    }
}
