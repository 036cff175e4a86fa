/*
 * Base fragment whose view comes from a binding that the subclass supplies. The fragment holds
 * that binding only from onCreateView until onDestroyView and drops it when the view is torn down.
 */
package com.ko.toeic.categoryword.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.ko.android.debug.DebugFragment
import utils.ViewUtils

/**
 * Base class for fragments that use view binding.
 */
abstract class BindingFragment<T : ViewBinding> : DebugFragment() {
    /**
     * Instance of the binding object used to inflate this Fragment.
     */
    private var _binding: ViewBinding? = null

    /**
     * Throws IllegalStateException when read before onCreateView or after onDestroyView, because
     * _binding is null outside that window.
     */
    protected val binding: ViewBinding
        get() = checkNotNull(_binding)

    abstract fun createBinding(): ViewBinding

    private fun createRoot(): View {
        // Stores the binding before returning its root, so binding is readable as soon as the view
        // exists.
        val binding = createBinding().also { this._binding = it }
        return binding.root
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return createRoot()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Passes the current view to ViewUtils.unbind and clears the reference before the
        // superclass call, so nothing keeps the old binding after its view is gone.
        ViewUtils.unbind(view)
        _binding = null
        super.onDestroyView()
    }
}
