/*
 * Object wrapper that hands off to openMemberPage, so the same DebugChecker gate applies.
 */
package navigation

import android.content.Context

object MemberNavigator {
    fun navigateToMember(fromActivity: Context){
        openMemberPage(fromActivity)
    }
}
