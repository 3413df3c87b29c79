/*
 * Base for frame layouts backed by a ViewModel, which the subclass supplies and observes from
 * bind.
 */
package com.velsalin.fireworklibrary.binding

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

/**
 * A FrameLayout whose content is driven by a view model the subclass provides and binds to a
 * lifecycle owner.
 */
abstract class BoundFrameLayout<VM : ViewModel>(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    /**
     * Each subclass chooses how the model is obtained; the base class never reads it.
     */
    abstract val viewModel: VM

    /** Starts following the view model's data for as long as owner lives. */
    abstract fun bind(owner: LifecycleOwner)
}
