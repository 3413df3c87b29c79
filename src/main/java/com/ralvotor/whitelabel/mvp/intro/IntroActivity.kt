/*
 * Runs the onboarding tour: a full-screen pager of tour images with a page indicator, a skip
 * button and login/signup buttons, all styled from the tour section of the app configuration.
 * onCreate reads that configuration, trims the image list for a logged-in user and then builds the
 * pager. As the user swipes, the page-change listener switches the skip label and shows or hides
 * the auth buttons. Every exit starts SsoLoginActivity or the launch screen and closes this
 * activity.
 */
package com.ralvotor.whitelabel.mvp.intro

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig
import com.ralvotor.whitelabel.entity.designConfigs.TourConfig
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.utilities.UserSession
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity

import android.widget.Button
import android.widget.TextView
import com.rd.PageIndicatorView

class IntroActivity : AppCompatActivity() {
    private var platformConfig: PlatformConfig? = null
    private var tourConfig: TourConfig? = null
    /**
     * Holds UserSession.isLoggedIn, so true means a logged-in user, who sees neither the button
     * pages nor the buttons.
     */
    private var firstTime = false
    private var imageUrls: ArrayList<String> = ArrayList()
    /**
     * These lazy lookups resolve on first use, so they must not be touched before setContentView.
     * Otherwise findViewById returns null and the !! throws.
     */
    private val buttonLogin by lazy { findViewById<Button>(R.id.buttonLogin)!! }
    private val buttonSignup by lazy { findViewById<Button>(R.id.buttonSignup)!! }
    private val skip_button by lazy { findViewById<TextView>(R.id.skip_button)!! }
    private val tab_layout by lazy { findViewById<PageIndicatorView>(R.id.tab_layout)!! }
    private val intro_view_pager by lazy { findViewById<ViewPager>(R.id.intro_view_pager)!! }
    /**
     * With buttonCount 0, both buttons stay hidden whatever is requested. Otherwise they show only
     * when requested and the user is not logged in.
     */
    fun updateAuthButtons(isVisible: Boolean) {
        if (tourConfig != null && tourConfig!!.buttonCount == 0) {
            buttonLogin.visibility = View.GONE
            buttonSignup.visibility = View.GONE
        } else {
            if (isVisible && !firstTime) {
                buttonLogin.visibility = View.VISIBLE
                buttonSignup.visibility = View.VISIBLE
            } else {
                buttonLogin.visibility = View.GONE
                buttonSignup.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )


        setContentView(R.layout.activity_intro)
        firstTime = UserSession(this).isLoggedIn()
        supportActionBar?.hide()
        // Any failure here, such as a malformed colour string in Color.parseColor, jumps to the
        // catch and skips the remaining steps. For example, a bad sbc value leaves the indicator
        // colours unset, the preference unsaved and the pages untrimmed.
        try {
            if (platformConfig == null) {
                platformConfig = AppConfiguration.getInstance().platFormConfig
            }
            if (platformConfig != null) {
                tourConfig = platformConfig!!.tourConfig
                if (tourConfig != null) {
                    // Copies the config's list, so clearing pages below leaves the stored
                    // configuration intact.
                    imageUrls = ArrayList(tourConfig!!.imageUrls)
                    skip_button.setTextColor(Color.parseColor(tourConfig!!.sbc))
                    tab_layout.setSelectedColor(Color.parseColor(tourConfig!!.dfc))
                    tab_layout.setUnselectedColor(Color.parseColor(tourConfig!!.dec))
                    Helper.saveStringPref(
                        this,
                        IntroActivity::class.java.name,
                        "first_time_tour",
                        tourConfig!!.sessionKey
                    )
                    // With buttonCount 2 and five images, a logged-in user sees only the last
                    // three. A buttonCount above the list size throws, the catch absorbs it, and
                    // all pages remain.
                    if (firstTime) {
                        // drop the leading pages that carry the login/signup buttons
                        imageUrls!!.subList(0, tourConfig!!.buttonCount).clear()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Sets the initial button state before any page change is reported.
        updateAuthButtons(true)
        val adapter = IntroPagerAdapter(this, imageUrls!!, supportFragmentManager)
        intro_view_pager.adapter = adapter
        tab_layout.setViewPager(intro_view_pager)
        skip_button.setOnClickListener(View.OnClickListener {
            if (AppConfiguration.getInstance().design.getSsoLogin() != null && AppConfiguration.getInstance()
                    .design.getSsoLogin().isSsoEnable()
            ) {
                val intent = Intent(this@IntroActivity, SsoLoginActivity::class.java)
                intent.putExtra("screen_open", "signUp")
                startActivity(intent)
                // finishAffinity also closes every activity below this one in the task, unlike the
                // plain finish used by the login and signup buttons.
                finishAffinity()
            } else {
                Helper.routeToLaunchScreen(this@IntroActivity)
            }
        })
        intro_view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                if (position == imageUrls!!.size - 1) {
                    skip_button.text = getString(R.string.got_it)
                } else {
                    skip_button.text = getString(R.string.skip)
                }
                val count = tourConfig?.buttonCount
                // Pages before buttonCount show the auth buttons. With buttonCount 2, pages 0 and
                // 1 show them and pages from 2 onward hide them.
                if (position < count!!) {
                    updateAuthButtons(true)
                } else {
                    updateAuthButtons(false)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Raises the skip label and the indicator within their parent's drawing order so they stay
        // visible over the pager images.
        skip_button.bringToFront()
        tab_layout.bringToFront()
        buttonSignup.setOnClickListener {
            val intent = Intent(this@IntroActivity, SsoLoginActivity::class.java)
            intent.putExtra("screen_open", "signUp")
            startActivity(intent)
            finish()
        }
        buttonLogin.setOnClickListener {
            val intent = Intent(this@IntroActivity, SsoLoginActivity::class.java)
            intent.putExtra("screen_open", "signIn")
            startActivity(intent)
            finish()
        }
    }
}
