/*
 * Turns a local category-sync broadcast into push-topic subscriptions for each category key in its
 * score table. onReceive checks that the action is the package name plus the sync-category suffix,
 * then handleCategorySync reads the "catTable" map from the "categoryScore" bundle. It
 * re-subscribes every key kept in the companion set, subscribes each received key and adds it to
 * that set, then flushes the manager once.
 */
package app.category.sync

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.core.log.AppLogger
import com.mitaza.storyviewtracker.broadcast.BroadcastConstant

class AutoCategoryReceiver : BroadcastReceiver() {
    private val TAG: String = "AutoCategoryReceiver"

    companion object {
        /**
         * Lives in the companion, so every receiver instance shares it for the life of the
         * process. It only grows, and the HashSet drops duplicate keys.
         */
        private val categoryKeys: HashSet<String> = HashSet<String>()
        fun getCategories(): HashSet<String> {
            return categoryKeys

        }
    }


    override fun onReceive(mContext: Context?, intent: Intent?) {
        AppLogger.logDebugWithTag(TAG, "onReceive()")
        val packageName = mContext?.getPackageName()
        // The action must match the filter that CategorySyncManager.startSync registers, which is
        // also the package name plus this suffix.
        if (intent?.getAction() == packageName + BroadcastConstant.getSVT_LIB_SYNC_CATEGORY()) {
            handleCategorySync(mContext, intent)
        }
    }

    private fun handleCategorySync(mContext: Context?, intent: Intent?) {
        AppLogger.logDebugWithTag(TAG, "getCategoryScore()")
        val catTable: LinkedHashMap<String, String>?
        val data = intent?.getExtras()
        val receivedData: Bundle =
            (if (data != null) data.get("categoryScore") else null) as Bundle
        catTable = receivedData.getSerializable("catTable") as LinkedHashMap<String, String>
        var subscriptionManager = CategorySubscriptionManager()
        // setup has to run before any subscribeToCategory call, because it sets the preferences
        // and push payload those calls use.
        subscriptionManager.setup(mContext!!)
        // resubscribe the categories kept from earlier syncs
        for (key in AutoCategoryReceiver.getCategories()) {
            subscriptionManager.subscribeToCategory(mContext!!, key)
        }

        val set =
            catTable!!.entries
        val iterator: Iterator<*> =
            set.iterator()
        while (iterator.hasNext()) {
            val item: Map.Entry<*, *> = iterator.next() as Map.Entry<*, *>
            AppLogger.logDebugWithTag(
                TAG,
                " map key:" + item.key + ",map value:" + item.value.toString()
            )
            // Stored before subscribing, so the loop above re-subscribes this key on the next sync
            // even if this call fails.
            categoryKeys.add(item.key.toString())
            subscriptionManager.subscribeToCategory(mContext!!, item.key.toString())
        }
        // Runs once after all subscriptions, so analytics gets one combined record per sync.
        subscriptionManager.flush(mContext!!)
    }


}
