/*
 * Wraps an ACTION_VIEW intent for the URL in a system chooser titled by the caller, so the picker
 * appears even when a default app is set.
 */
package web

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Opens a web page in an app the user picks. */
object WebPageLauncher {
    @JvmStatic
    fun open(activity: Activity, title: String, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        activity.startActivity(Intent.createChooser(intent, title))
    }
}
