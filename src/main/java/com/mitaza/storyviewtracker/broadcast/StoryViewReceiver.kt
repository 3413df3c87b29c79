/*
 * Routes incoming broadcasts to StoryViewTracker. An action matches only when it equals this app's
 * package name joined with a suffix from BroadcastConstant. Intent extras are then handed on,
 * either for initialisation or for tracking a story.
 */
package com.mitaza.storyviewtracker.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import storyview.tracker.core.StoryViewTracker

class StoryViewReceiver : BroadcastReceiver() {

    private val TAG = "storytracker.MyReceiver"

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.i(TAG, "onReceive() starts")

        val packageName = context!!.packageName
        val action = intent?.action

        // For a package named x.y, the init action is x.y.lib.init. Any other action, or a null
        // action, matches no branch and is ignored.
        when (action) {
            (packageName + BroadcastConstant.getSVT_LIB_INIT()) -> handleInit(context, intent)
            (packageName + BroadcastConstant.getSVT_LIB_TRACK_STORY()) -> handlePostStory(intent)
        }
    }

    private fun handleInit(context: Context, intent: Intent?) {
        Log.i(TAG, "LibInit() starts")

        val syncFrequency = intent!!.getStringExtra("sync_frequency")
        val scorePercentage = intent.getStringExtra("score_percentage")

        StoryViewTracker.initLibrary(context, syncFrequency, scorePercentage)

    }

    private fun handlePostStory(intent: Intent?) {
        Log.i(TAG, "post_story() starts")

        val guid = intent!!.getStringExtra("guid")
        val categoryArr = intent.getStringArrayExtra("categoryArr")

        // Both extras are required: a missing guid or categoryArr throws NullPointerException
        // here, before any tracking call.
        StoryViewTracker.trackStory(guid!!, categoryArr!!)

    }


}
