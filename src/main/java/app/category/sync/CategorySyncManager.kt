/*
 * Starts and stops the local broadcasts that connect the app to the story-view tracking library.
 * startSync registers the init receiver and an AutoCategoryReceiver, while startTracking registers
 * the init receiver and a track receiver. Each start method then sends an init broadcast carrying
 * the sync frequency and score percentage. Every action is the package name followed by a
 * BroadcastConstant suffix. The receivers are single fields of the object, so a stop call
 * unregisters the same instances its start call registered.
 */
package app.category.sync

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mitaza.storyviewtracker.broadcast.BroadcastConstant
import com.mitaza.storyviewtracker.broadcast.StoryViewReceiver

object CategorySyncManager {
        /**
         * Shared by both start paths, so stopping either sync or tracking unregisters it for both.
         */
        private var initReceiver = StoryViewReceiver()
        private var categoryReceiver = AutoCategoryReceiver()
        private var trackReceiver = StoryViewReceiver()

        private fun getPackagePrefix(mContext: Context): String {
            return mContext.getPackageName()
        }

        private fun sendInitBroadcast(
            mContext: Context,
            synchFreq: String,
            thresholdScore: String
        ) {
            // Both extras are passed as strings, under the keys "sync_frequency" and
            // "score_percentage".
            val intent = Intent((CategorySyncManager.getPackagePrefix(mContext) + BroadcastConstant.getSVT_LIB_INIT()))
            intent.putExtra("sync_frequency", synchFreq)
            intent.putExtra("score_percentage", thresholdScore)
            // Uses the application context so this is the same LocalBroadcastManager instance the
            // receivers were registered on.
            LocalBroadcastManager.getInstance(mContext.applicationContext).sendBroadcast(intent)
        }


        /**
         * Reaches trackReceiver only while a startTracking registration is active, since that
         * receiver is the one filtering for this action.
         */
        fun sendTrackBroadcast(guId: String, categoryArr: Array<String>, mContext: Context) {
            val intent = Intent((CategorySyncManager.getPackagePrefix(mContext) + BroadcastConstant.getSVT_LIB_TRACK_STORY()))
            intent.putExtra("guid", guId)
            intent.putExtra("categoryArr", categoryArr)
            LocalBroadcastManager.getInstance(mContext.applicationContext).sendBroadcast(intent)
        }

        fun startSync(mContext: Context, syncTime: String, scorePercentage: String) {

            LocalBroadcastManager.getInstance(mContext.applicationContext).registerReceiver(
                initReceiver, IntentFilter(
                    getPackagePrefix(mContext) + BroadcastConstant.getSVT_LIB_INIT()
                )
            )

            LocalBroadcastManager.getInstance(mContext.applicationContext).registerReceiver(
                categoryReceiver, IntentFilter(
                    getPackagePrefix(mContext) + BroadcastConstant.getSVT_LIB_SYNC_CATEGORY()
                )
            )

            // The receivers are registered first because a local broadcast is matched against the
            // receivers registered when it is sent.
            sendInitBroadcast(mContext,syncTime,scorePercentage)
        }




        fun startTracking(mContext: Context, syncTime: String, scorePercentage: String) {

            LocalBroadcastManager.getInstance(mContext.applicationContext).registerReceiver(
                initReceiver, IntentFilter(
                    getPackagePrefix(mContext) + BroadcastConstant.getSVT_LIB_INIT()
                )
            )


            LocalBroadcastManager.getInstance(mContext.applicationContext).registerReceiver(
               trackReceiver, IntentFilter(
                    getPackagePrefix(mContext) + BroadcastConstant.getSVT_LIB_TRACK_STORY()
                )
            )

            sendInitBroadcast(mContext,syncTime,scorePercentage)






        }



        /**
         * Unregisters exactly the instances that startSync registered. Calling it without a prior
         * startSync leaves nothing to remove.
         */
        fun stopSync(mContext: Context) {
            LocalBroadcastManager.getInstance(mContext.applicationContext)
                .unregisterReceiver(initReceiver)
            LocalBroadcastManager.getInstance(mContext.applicationContext)
                .unregisterReceiver(categoryReceiver)

        }


        fun stopTracking(mContext: Context) {
            LocalBroadcastManager.getInstance(mContext.applicationContext)
                .unregisterReceiver(initReceiver)
            LocalBroadcastManager.getInstance(mContext.applicationContext)
                .unregisterReceiver(trackReceiver)

        }


}
