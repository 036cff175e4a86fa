/*
 * Opens the member screen, gated by DebugChecker.isAllowed(), with a right-to-left slide
 * animation.
 */
package navigation

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.ko.android.debug.DebugChecker
import com.ko.toeic.categoryword.R
import com.ko.toeic.categoryword.root.setting.member.MemberActivity

fun openMemberPage(fromActivity: Context) {
    // Only opens the member page when the check allows it
    if (DebugChecker.isAllowed()) {
        startMemberPage(fromActivity)
    }
}

/**
 * Calling this directly skips the gate that openMemberPage checks.
 */
fun startMemberPage(fromActivity: Context) {
    fromActivity.startActivity(Intent(fromActivity, MemberActivity::class.java))
    // The as? cast gives null for a non-Activity Context, so no transition is applied then.
    intArrayOf(R.anim.in_from_right, R.anim.out_to_left)
        .also { (fromActivity as? Activity)?.overridePendingTransition(it[0], it[1]) }
}
