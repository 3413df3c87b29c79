/*
 * Snackbar content view built by inflating item_custom_snackbar into itself and exposing its
 * container, message text and action button for callers to fill. As Snackbar's ContentViewCallback
 * it receives the in and out animation calls, which do nothing here, so the content adds no
 * animation of its own.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.disha.thedishaapp.R
import com.google.android.material.snackbar.ContentViewCallback

class CustomSnackbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ContentViewCallback {
    lateinit var customSnackBarCL : ConstraintLayout
    lateinit var messageTextView : TextView
    lateinit var actionButton : Button

    init {
        inflate(context, R.layout.item_custom_snackbar, this)
        // Children may draw over the padding instead of being clipped at it.
        clipToPadding = false
        customSnackBarCL = findViewById<ConstraintLayout>(R.id.customSnackBarCL)!!
        messageTextView = findViewById<TextView>(R.id.messageTextView)!!
        actionButton = findViewById<Button>(R.id.actionButton)!!
    }

    override fun animateContentIn(delay: Int, duration: Int) {

    }

    override fun animateContentOut(delay: Int, duration: Int) {

    }

}
