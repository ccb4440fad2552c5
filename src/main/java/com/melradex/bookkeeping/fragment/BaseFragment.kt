/*
 * Template for the app's fragments: a subclass supplies only a layout id and a setup step.
 */
package com.melradex.bookkeeping.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

/**
 * Inflates initLayoutId, then runs initData once the view exists, so requireView works there.
 */
abstract class BaseFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(initLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs again whenever the view is recreated, so initData can run more than once per
        // fragment.
        initData()
    }

    abstract fun initLayoutId(): Int

    abstract fun initData()
}
