/*
 * Asks for the notification permission on API 33 and later, then runs the caller's continuation
 * once the answer arrives. The continuation waits in pending until the activity forwards a result
 * carrying REQUEST_POST_NOTIFICATION. Below API 33, or when the permission is already granted, it
 * runs at once.
 */
package helper

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

/**
 * Runtime permissions. The host activity passes its permission results to onRequestPermissionsResult.
 */
class PermissionHelper {
    /**
     * Holds one continuation only: a second request made before the first answer replaces the
     * earlier one.
     */
    private var pending: (() -> Unit)? = null

    /** Asks for POST_NOTIFICATIONS where Android needs it, then calls onDone (at once when nothing is asked). */
    fun checkPostNotification(activity: Activity, onDone: () -> Unit) {
        if (Build.VERSION.SDK_INT >= 33 &&
            activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            pending = onDone
            activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_POST_NOTIFICATION)
        } else {
            onDone.invoke()
        }
    }

    fun onRequestPermissionsResult(requestCode: Int) {
        // The continuation runs whether or not the permission was granted, and other request codes
        // are ignored. pending is cleared before the call, so a continuation that asks again can
        // store a new one.
        if (requestCode == REQUEST_POST_NOTIFICATION) {
            val done = pending
            pending = null
            done?.invoke()
        }
    }

    companion object {
        const val REQUEST_POST_NOTIFICATION = 1033
        private val instance = PermissionHelper()

        @JvmStatic
        fun getInstance(): PermissionHelper = instance
    }
}
