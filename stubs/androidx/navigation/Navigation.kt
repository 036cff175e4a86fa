// Stand-in for androidx.navigation (runtime): view lookup of a NavController, its back stack of destination ids, NavOptions and the navOptions builder.
package androidx.navigation

import android.os.Bundle
import android.view.View
import java.util.WeakHashMap

object Navigation {
    private val controllers = WeakHashMap<View, NavController>()

    /** The controller set on the view or on its nearest parent that has one. */
    @JvmStatic
    fun findNavController(view: View): NavController {
        var v: View? = view
        while (v != null) {
            controllers[v]?.let { return it }
            v = v.parent as? View
        }
        throw IllegalStateException("View $view does not have a NavController set")
    }

    @JvmStatic
    fun setViewNavController(view: View, controller: NavController?) {
        if (controller == null) controllers.remove(view) else controllers[view] = controller
    }
}

class NavBackStackEntry(val destinationId: Int, val arguments: Bundle?, val navOptions: NavOptions?)

class NavController(startDestination: Int) {
    private val backStack = mutableListOf(NavBackStackEntry(startDestination, null, null))

    val currentBackStackEntry: NavBackStackEntry?
        get() = backStack.lastOrNull()

    fun navigate(destId: Int, args: Bundle?, navOptions: NavOptions?) {
        backStack.add(NavBackStackEntry(destId, args, navOptions))
    }

    /** Pops the current destination; the start destination stays. */
    fun popBackStack(): Boolean {
        if (backStack.size < 2) return false
        backStack.removeAt(backStack.size - 1)
        return true
    }

    /** Pops down to destId (and it too when inclusive); false when destId is not on the stack. */
    fun popBackStack(destId: Int, inclusive: Boolean): Boolean {
        val index = backStack.indexOfLast { it.destinationId == destId }
        if (index < 0) return false
        val keep = if (inclusive) index else index + 1
        val popped = backStack.size > keep
        while (backStack.size > keep) backStack.removeAt(backStack.size - 1)
        return popped
    }
}

class NavOptions(val enterAnim: Int, val exitAnim: Int, val popEnterAnim: Int, val popExitAnim: Int)

class AnimBuilder {
    var enter = -1
    var exit = -1
    var popEnter = -1
    var popExit = -1
}

class NavOptionsBuilder {
    private val anim = AnimBuilder()

    fun anim(block: AnimBuilder.() -> Unit) {
        anim.block()
    }

    fun build() = NavOptions(anim.enter, anim.exit, anim.popEnter, anim.popExit)
}

fun navOptions(block: NavOptionsBuilder.() -> Unit): NavOptions = NavOptionsBuilder().apply(block).build()
