/*
 * Keeps per-category read counts in a private SharedPreferences file and periodically broadcasts
 * their percentage shares within the app. initLibrary must run first, because it stores the
 * application context that trackStory, scoredCategories and syncCategories all read; without it
 * they do nothing. trackStory writes a set of seen guids plus one counter per category, and
 * scoredCategories reads the counters back. The runnable on the main looper calls syncCategories
 * once right away and then again after each sync period.
 */
package storyview.tracker.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mitaza.storyviewtracker.broadcast.BroadcastConstant
import com.mitaza.storyviewtracker.common.PackageConfig

/**
 * Counts the stories read per category and, every sync period, tells the app which categories the
 * reader favours: a category whose share of the counted views reaches the score percentage goes
 * into "catTable" (category -> share in percent) of the "categoryScore" bundle, sent as the local
 * broadcast packageName + SVT_LIB_SYNC_CATEGORY (read by AutoCategoryReceiver). Started by
 * StoryViewReceiver on the init broadcast; each story is counted once.
 */
object StoryViewTracker {
    /**
     * One preferences file holds both the seen-guid set and the counters; counters are told apart
     * by the cat_ prefix, so category Sports is stored under "cat_Sports".
     */
    private const val PREFS = "story_view_tracker"
    private const val KEY_GUIDS = "tracked_guids"
    private const val KEY_CATEGORY_PREFIX = "cat_"
    private const val DEFAULT_SYNC_MINUTES = 60L

    private var appContext: Context? = null
    /**
     * Sync period in milliseconds, 3,600,000 until initLibrary sets another.
     */
    private var syncMillis: Long = DEFAULT_SYNC_MINUTES * 60_000L
    /**
     * Minimum share in percent; at 0.0 every counted category qualifies, since each stored count
     * is at least 1.
     */
    private var scorePercentage: Double = 0.0
    /**
     * The sync loop is posted to the main looper, so syncCategories always runs on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val syncRunnable = object : Runnable {
        override fun run() {
            syncCategories()
            // Reschedules itself after each sync and reads syncMillis anew each time, so a period
            // set by a later initLibrary call takes effect from the next round.
            handler.postDelayed(this, syncMillis)
        }
    }

    /** syncFrequency: minutes between syncs; scorePercentage: the share (0-100) a category needs. */
    @JvmStatic
    fun initLibrary(context: Context, syncFrequency: String?, scorePercentage: String?) {
        appContext = context.applicationContext ?: context
        PackageConfig.initFromContext(appContext)
        // A missing, unparsable, zero or negative frequency falls back to 60 minutes; "15" gives
        // 15 * 60,000 = 900,000 ms, while "0" or "abc" give 3,600,000 ms.
        val minutes = syncFrequency?.trim()?.toLongOrNull()
        syncMillis = (if (minutes != null && minutes > 0) minutes else DEFAULT_SYNC_MINUTES) * 60_000L
        // A null or unparsable percentage becomes 0.0, so every counted category is reported.
        this.scorePercentage = scorePercentage?.trim()?.toDoubleOrNull() ?: 0.0
        // Removing the pending runnable first keeps a repeated initLibrary from running two sync
        // loops. The post then runs the first sync on the next main-loop turn instead of waiting a
        // full period.
        handler.removeCallbacks(syncRunnable)
        handler.post(syncRunnable)
    }

    @JvmStatic
    fun trackStory(guid: String, categoryArr: Array<String>) {
        val context = appContext ?: return
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The set from getStringSet is copied because SharedPreferences hands out its own
        // instance, which must not be changed in place.
        val guids = HashSet(prefs.getStringSet(KEY_GUIDS, emptySet()) ?: emptySet())
        // add returns false for a guid already stored, so reopening a story leaves every count
        // unchanged.
        if (!guids.add(guid)) {
            return
        }
        val editor = prefs.edit().putStringSet(KEY_GUIDS, guids)
        // toSet drops repeated categories, so a story listing Sports twice adds 1, not 2, to
        // cat_Sports.
        for (category in categoryArr.toSet()) {
            val key = KEY_CATEGORY_PREFIX + category
            editor.putInt(key, prefs.getInt(key, 0) + 1)
        }
        // The new guid set and all counter increments are written together by one asynchronous
        // apply.
        editor.apply()
    }

    /** The categories whose share of all counted views reaches the score percentage, best first. */
    @JvmStatic
    fun scoredCategories(): LinkedHashMap<String, String> {
        val result = LinkedHashMap<String, String>()
        val context = appContext ?: return result
        val counts = HashMap<String, Int>()
        // The map from all also contains the guid set; the prefix and Int checks keep only the
        // counters.
        for ((key, value) in context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).all) {
            if (key.startsWith(KEY_CATEGORY_PREFIX) && value is Int) {
                counts[key.substring(KEY_CATEGORY_PREFIX.length)] = value
            }
        }
        // A story in two categories counts in both, so total counts category hits rather than
        // stories, and shares can add up past 100.
        val total = counts.values.sum()
        if (total == 0) {
            return result
        }
        // Sorting by count first makes the LinkedHashMap's insertion order run from most to least
        // read.
        for ((category, count) in counts.entries.sortedByDescending { it.value }) {
            // Counts of Sports 2 and India 1 give a total of 3 and shares of 66.67 and 33.33; with
            // a score percentage of 50, only Sports is kept.
            val share = count * 100.0 / total
            if (share >= scorePercentage) {
                // Locale.US keeps a dot as the decimal separator whatever the device locale, so
                // 200.0 / 3 becomes "66.67".
                result[category] = String.format(java.util.Locale.US, "%.2f", share)
            }
        }
        return result
    }

    private fun syncCategories() {
        val context = appContext ?: return
        val catTable = scoredCategories()
        // No broadcast goes out when nothing was counted or no category reaches the threshold.
        if (catTable.isEmpty()) {
            return
        }
        val score = Bundle()
        // LinkedHashMap is Serializable, so the ordered map travels in the bundle as it is.
        score.putSerializable("catTable", catTable)
        // The action is prefixed with this app's package name, and LocalBroadcastManager delivers
        // only to receivers registered in this process.
        val intent = Intent(context.packageName + BroadcastConstant.getSVT_LIB_SYNC_CATEGORY())
        intent.putExtra("categoryScore", score)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
