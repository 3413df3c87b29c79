/*
 * Hosts a FireworkPlayerFragment that plays a feed chosen by an id in the intent, starting at a
 * given index. onCreate chooses the window mode before setContentView. Legacy mode, or a screen
 * too short for a 16:9 portrait area, gets a full-screen theme with autoplay off; otherwise the
 * activity gets a no-action-bar theme with autoplay on. autoPlayEnabled lives on FwSDK, so this
 * choice applies beyond this activity. onResume then either hides the system bars or makes the
 * window immersive and pushes the root layout below the status bar. A back press records a dismiss
 * event and finishes.
 */
package com.velsalin.fireworklibrary

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.velsalin.fireworklibrary.views.FeedManager
import com.velsalin.fireworklibrary.views.FireworkPlayerFragment

class PlaybackActivity : AppCompatActivity() {

    private var position: Int = 0
    /**
     * True only in legacy mode; a short screen also gets the full-screen theme but leaves this
     * false.
     */
    private var fullScreen: Boolean = false
    private var feedId: Int = Int.MIN_VALUE

    /**
     * For 1080x2340 with a 63px status bar: 1080*16/9 = 1920 fits in 2277, so this returns true.
     * The division truncates.
     */
    private fun fitsSixteenByNine(): Boolean {
        val displayMetrics = resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        val statusBarResId = resources.getIdentifier(
            "status_bar_height",
            "dimen",
            "android",
        )
        // If the platform has no status bar dimension, the full screen height is used.
        val statusBarHeight = if (statusBarResId > 0) {
            resources.getDimensionPixelSize(statusBarResId)
        } else {
            0
        }
        val availableHeight = height - statusBarHeight
        return (width * 16) / 9 <= availableHeight
    }

    private fun hideSystemUi() {
        // Throws if the layout has no parent_layout.
        findViewById<ConstraintLayout>(R.id.parent_layout)!!.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // Keep the layout stable while the system bars hide and show.
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    // Hide the nav bar and status bar
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE)
    }

    /**
     * The view argument is not used; the margin goes on the activity's parent_layout.
     */
    private fun applyTopInset(
        activity: PlaybackActivity,
        view: View,
        compat: WindowInsetsCompat
    ): WindowInsetsCompat {
        val parentLayout: View = activity.findViewById<View>(R.id.parent_layout)!!
        // All other margins are reset to 0, e.g. an inset of 63 gives a 63px top margin only.
        parentLayout.setTopMargin(compat.systemWindowInsetTop)
        // Consuming the insets keeps them from reaching child views.
        return compat.consumeSystemWindowInsets()
    }

    override fun onBackPressed() {
        // On Android 10 only, a task root with empty back stacks uses finishAfterTransition; the
        // dismiss tracking and finish() below still run afterwards.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            if (isTaskRoot && (supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.backStackEntryCount
                    ?: 0) == 0 && supportFragmentManager.backStackEntryCount == 0
            ) {
                finishAfterTransition()
            }
        }

        if (supportFragmentManager.findFragmentById(R.id.player_fragment) != null) {
            (supportFragmentManager.findFragmentById(R.id.player_fragment) as FireworkPlayerFragment).trackDismissEvent()
        }

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The legacy flag decides the mode here; the field defaults to false before this
        // assignment.
        fullScreen = FeatureFlags.legacy

        if (fullScreen) {
            // The window feature and theme must be set before setContentView, or the window
            // request fails.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            setTheme(R.style.FireworkSDK_NoActionBar_FullScreen)

            FwSDK.instance.autoPlayEnabled = false
        } else {
            if (fitsSixteenByNine()) {
                setTheme(R.style.Theme_AppCompat_NoActionBar)

                FwSDK.instance.autoPlayEnabled = true
            } else {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                setTheme(R.style.FireworkSDK_NoActionBar_FullScreen)

                FwSDK.instance.autoPlayEnabled = false
            }
        }

        // Read from the "poisition" extra key as spelled, and 0 is kept when it is missing.
        position = intent?.getIntExtra("poisition", position) ?: position

        // The player fragment exists only after this call, so the lookups below must follow it.
        setContentView(R.layout.fw_activity_playback)

        (supportFragmentManager.findFragmentById(R.id.player_fragment) as FireworkPlayerFragment).index =
            position

        (supportFragmentManager.findFragmentById(R.id.player_fragment) as FireworkPlayerFragment).retainInstance =
            false

        // A missing extra gives feed id 0.
        feedId = intent?.getIntExtra("feed_id", 0) ?: 0

        // finish() only schedules closing, so loadFeed below still runs with this id.
        if (FeedManager.findFeed(feedId) == null) finish()

        (supportFragmentManager.findFragmentById(R.id.player_fragment) as FireworkPlayerFragment).loadFeed(
            feedId
        )
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume so that the bar visibility is applied again. Both modes make their
        // views look up parent_layout.
        if (!fullScreen) {
            makeImmersive()
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.parent_layout)!!) { view, wInsets ->
                applyTopInset(
                    this,
                    view,
                    wInsets
                )
            }
        } else {
            hideSystemUi()
        }
    }
}
