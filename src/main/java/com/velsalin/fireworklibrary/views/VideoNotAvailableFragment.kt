/*
 * Shows a video-not-available screen whose back control sends a back key press and release to the
 * hosting activity, so that the activity's usual back handling runs.
 */
package com.velsalin.fireworklibrary.views

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.velsalin.fireworklibrary.ResourceIds
import com.velsalin.fireworklibrary.ResourceLayouts

class VideoNotAvailableFragment : Fragment() {

    private fun sendBackKey(view: View?) {
        //simulate back key press
        activity!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val  view = inflater.inflate(ResourceLayouts.fw_fragment_video_not_available, container, false)

        // The !! requires the inflated layout to contain the back id.
        view.findViewById<View>(ResourceIds.back)!!.setOnClickListener { v: View? -> sendBackKey(v) }
        return view
    }
}
