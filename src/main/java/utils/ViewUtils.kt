/*
 * Walks a view tree depth first, clearing each view before its children.
 */
package utils

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView

object ViewUtils {
    /** Drops the drawables and listeners of a view tree so it holds nothing once its screen is gone. */
    @JvmStatic
    fun unbind(view: View?) {
        if (view == null) {
            return
        }
        // The background's callback is cleared before the background itself, so the drawable no
        // longer points back at the view.
        view.background?.callback = null
        view.background = null
        if (view is ImageView) {
            view.setImageDrawable(null)
        }
        // AdapterView rejects setOnClickListener with an exception, so the walk stops here, which
        // also leaves its children untouched.
        if (view is AdapterView<*>) {
            return
        }
        view.setOnClickListener(null)
        view.setOnLongClickListener(null)
        view.setOnTouchListener(null)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                unbind(view.getChildAt(i))
            }
        }
    }
}
