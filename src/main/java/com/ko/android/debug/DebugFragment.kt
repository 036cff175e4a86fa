package com.ko.android.debug

/**
 * Base fragment of the app's fragments.
 */
@Suppress("DEPRECATION")
open class DebugFragment : android.app.Fragment()
