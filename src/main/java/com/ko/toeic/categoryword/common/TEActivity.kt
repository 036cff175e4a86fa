/*
 * Every screen of the app builds on this base, which adds ads and a common setup in onCreate. The
 * setup installs the subclass's view, title and navigation bar colour, and sends a screen restored
 * in a fresh process back to the root screen. It also offers helpers the screens share: a lock
 * counter that list taps consult before opening anything, text scaling to the screen width,
 * returning to a screen lower in the stack, closing with an animation, and media volume control.
 * Permission results are handed on to PermissionHelper.
 */
package com.ko.toeic.categoryword.common

import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ko.android.ads.AdsViewActivity
import com.ko.toeic.categoryword.root.RootActivity
import helper.PermissionHelper

/**
 * Base of the app's screens. A subclass sets [view] before super.onCreate; it becomes the content.
 */
abstract class TEActivity : AdsViewActivity() {
    @JvmField
    protected var view: View? = null

    /**
     * Counts nested locks, so two lockIncrement calls need two lockDecrement calls before
     * isLockActivity turns false; it never goes below zero.
     */
    private var lockCount = 0

    protected open fun navigationTitle(): String? = title?.toString()

    protected open val bottomNavigationBgColor: Int
        get() = Color.BLACK

    /** Enter and exit animations of popBack; 0 means none. */
    protected open val backAnimIds: IntArray
        get() = intArrayOf(0, 0)

    protected open fun needAutoResize(): Boolean = true

    /** A screen restored in a new process lost the state it came with, so it returns to the main screen. */
    protected open fun needCheckKilledRestart(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs view set before this point; a subclass that sets it after super.onCreate gets no
        // content from here.
        view?.let { setContentView(it) }
        navigationTitle()?.let { title = it }
        window.navigationBarColor = bottomNavigationBgColor
        // processStarted is false only until the first TEActivity of this process runs onCreate,
        // and a non-null bundle means the system is restoring the screen. So only the first screen
        // rebuilt after a process death, when it is not the root, jumps to the root and closes.
        if (needCheckKilledRestart() && savedInstanceState != null && !processStarted && this !is RootActivity) {
            popToRootActivity()
            finish()
        }
        // Set after the check, so every later screen in this process is kept even when it comes
        // with a saved bundle.
        processStarted = true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode)
    }

    /**
     * Null when the content view is not a ViewGroup.
     */
    override fun getAdRootView(): ViewGroup? = view as? ViewGroup

    fun isLockActivity(): Boolean = lockCount > 0

    fun lockIncrement() {
        lockCount++
    }

    fun lockDecrement() {
        if (lockCount > 0) lockCount--
    }

    /** Scales the text of [v]'s tree from the 320 dp design width to the screen's width. */
    fun autoResize(v: View?) {
        if (v == null || !needAutoResize()) return
        val metrics = resources.displayMetrics
        // On a 1080 px wide screen with density 2.625 the width is about 411 dp, so scale is about
        // 1.28 and 14 px text becomes about 18 px.
        val scale = metrics.widthPixels / metrics.density / 320f
        if (scale != 1f) scaleText(v, scale)
    }

    /**
     * Walks the whole tree depth first and multiplies each TextView's current pixel size, so
     * calling it twice on one tree scales the text twice.
     */
    private fun scaleText(v: View, scale: Float) {
        if (v is TextView) v.setTextSize(TypedValue.COMPLEX_UNIT_PX, v.textSize * scale)
        if (v is ViewGroup) for (i in 0 until v.childCount) scaleText(v.getChildAt(i), scale)
    }

    /** Returns to [cls] below this screen; recreate restarts it, else the existing one gets the intent. */
    fun popToActivity(cls: Class<*>, recreate: Boolean) {
        // CLEAR_TOP closes every screen above the target. Adding SINGLE_TOP keeps the target
        // instance, which then gets the intent through onNewIntent.
        val intent = Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (!recreate) intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    fun popToRootActivity() {
        popToActivity(RootActivity::class.java, false)
    }

    open fun popBack() {
        // The transition is overridden after finish, which is the order the platform needs for a
        // closing animation.
        finish()
        val ids = backAnimIds
        overridePendingTransition(ids[0], ids[1])
    }

    /** Raises the media volume to half when it is muted, so the pronunciations can be heard. */
    fun openVolume() {
        val audio = getSystemService(AUDIO_SERVICE) as AudioManager
        if (audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            // Uses half the stream's maximum with integer division; a maximum of 15 gives 7. A
            // volume that is already above zero is left as it is.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0)
        }
    }

    fun setVolumeControlMedia(on: Boolean) {
        // While on, the hardware volume keys change the music stream even when nothing is playing.
        volumeControlStream = if (on) AudioManager.STREAM_MUSIC else AudioManager.USE_DEFAULT_STREAM_TYPE
    }

    companion object {
        /**
         * Static, so it lives exactly as long as the process, and a new process starts with it
         * false.
         */
        private var processStarted = false
    }
}
