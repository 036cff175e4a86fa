/*
 * Adds navigation helpers on top of BindingFragment. navigateTo moves forward with one fixed set
 * of slide animations, and navigatePopBack pops the back stack to a destination or by one entry.
 * popBack hands back navigation to the host activity. Each NavController helper uses the passed
 * view or, failing that, the fragment's own view, and does nothing when neither exists.
 */
package com.ko.toeic.categoryword.common

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.navOptions
import androidx.viewbinding.ViewBinding
import com.ko.toeic.categoryword.R

abstract class NavFragment<T : ViewBinding> : BindingFragment<T>() {
    private var popped: Boolean = false

    // Transition animations applied to every navigateTo call
    private val defaultNavOptions: NavOptions = navOptions {
        anim {
            enter = R.anim.in_from_right
            exit = R.anim.out_to_left
            popEnter = R.anim.in_from_left
            popExit = R.anim.out_to_right
        }
    }


    open fun popBack() {
        popped = true
        // A null activity or one that is not a TEActivity fails the type check, so nothing is
        // popped, although popped is still set.
        activity.let {
            if (it is TEActivity) {
                it.popBack()
            }
        }
    }

    open fun navigatePopBack(@IdRes destId: Int? = null, view: View? = null) {
        val v = view ?: getView()
        if (v != null) {
            // With a destination, pops back to it while keeping it on the stack (inclusive false)
            // and returns; without one, pops a single entry.
            destId?.let {
                Navigation.findNavController(v).popBackStack(it, false)
                return
            }

            Navigation.findNavController(v).popBackStack()
        }
    }

    open fun navigateTo(@IdRes destId: Int, view: View? = null, args: Bundle? = null) {
        val v = view ?: getView()
        if (v != null) {
            // args may be null; defaultNavOptions supplies the enter, exit and pop animations for
            // every forward move.
            Navigation.findNavController(v).navigate(destId, args, defaultNavOptions)
        }
    }
}
