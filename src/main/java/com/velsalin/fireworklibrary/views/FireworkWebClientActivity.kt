/*
 * A screen whose only addition is a back handler taking a View, which does the same as the system
 * back action.
 */
package com.velsalin.fireworklibrary.views

import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * The activity of the web client layout (fw_activity_web_client); its back button is bound to
 * onBackPressed(View).
 */
class FireworkWebClientActivity : AppCompatActivity() {
    fun onBackPressed(view: View) {
        onBackPressed()
    }
}
