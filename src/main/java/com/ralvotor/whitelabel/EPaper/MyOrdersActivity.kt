/*
 * Shows the signed-in user's subscriptions in a list: it sets up a toolbar with a back arrow and a
 * coloured title, reads the stored session key, then posts a request and hands the returned data
 * array to the list adapter. A no-connection panel appears when the network is down at start or
 * when the request fails. Its retry button hides the panel and fetches again, but only once a
 * network is available. A progress bar is shown for each request and hidden in both callbacks, and
 * a separate panel appears when the server reports a false status.
 */
package com.ralvotor.whitelabel.EPaper

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.EPaper.digicase.SubscriptionsAdapter
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.utilities.UserSession

import app.core.network.ApiClient

import org.json.JSONObject

class MyOrdersActivity : BaseActivity() {

    private var sessionKey: String? = null
    lateinit var userPreferences: UserSession
    val self: MyOrdersActivity = this
    val subscriptionsAdapter = SubscriptionsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_orders)
        setupViews()
    }

    private fun setupViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        Helper.applyToolbarColor(this)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "My Subscriptions"

        //set toolbar title color
        val title = supportActionBar!!.title
        // The whole title is wrapped in a span, from 0 to its length, so that only its colour
        // changes. Dark mode takes the colour from resources. Otherwise the colour string from the
        // toolbar config goes through Color.parseColor, which throws if the string is not a valid
        // colour.
        val newTitle = SpannableString(title)
        if (Helper.getInstance().isDarkModeEnabled(this)) {
            val color = resources.getColor(R.color.toolbar_title_text_color) //setting up the title color
            newTitle.setSpan(ForegroundColorSpan(color), 0, newTitle.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        }else{
            val color = Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.categoryLabelFontColor) //setting up the title color
            newTitle.setSpan(ForegroundColorSpan(color), 0, newTitle.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        supportActionBar!!.title = newTitle

        // The session key is read only here, and fetchSubscriptions uses this stored value, so
        // this step must run before any fetch.
        userPreferences = UserSession(this)
        sessionKey = userPreferences.getSessionKey()

        val listRecyclerView = findViewById<RecyclerView>(R.id.recyMyOrders)!!
        listRecyclerView.adapter = subscriptionsAdapter
        // While there is still no network a retry tap does nothing, and the no-connection panel
        // stays visible.
        findViewById<Button>(R.id.btnRetry)!!.setOnClickListener {
            if (Helper.isNetworkAvailable(self)) {
                findViewById<RelativeLayout>(R.id.rlNoInternet)!!.visibility = View.GONE
                fetchSubscriptions()
            }
        }
        if (Helper.isNetworkAvailable(self)) {
            fetchSubscriptions()
        } else {
            findViewById<RelativeLayout>(R.id.rlNoInternet)!!.visibility = View.VISIBLE
        }
    }

    private fun fetchSubscriptions() {
        findViewById<ProgressBar>(R.id.prgressBar)!!.visibility = View.VISIBLE
        // The endpoint constant is joined directly with the website key, with no separator added
        // here.
        val subscriptionsUrl = AppConfiguration.GET_USER_SUBSCRIPTIONS + AppConfiguration.getInstance(self).websiteKey
        val params = HashMap<String, String>()
        // Both parameters are added only when a session key exists, so a null or empty key sends
        // an empty parameter map.
        if (!TextUtils.isEmpty(sessionKey)) {
            params["session_key"] = sessionKey!!
            params["wl_key"] = "YOUR_WL_KEY"
        }
        ApiClient.getInstance(self).post(subscriptionsUrl, params, object : ApiClient.ApiCallback {
            override fun onError(error: VolleyError) {
                findViewById<ProgressBar>(R.id.prgressBar)!!.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlNoInternet)!!.visibility = View.VISIBLE
            }

            override fun onSuccess(response: JSONObject) {
                findViewById<ProgressBar>(R.id.prgressBar)!!.visibility = View.GONE
                // optBoolean gives false when "status" is missing or not a boolean, so such
                // replies also show the no-subscription panel. optJSONArray gives null when "data"
                // is absent or not an array.
                if (response.optBoolean("status")) {
                    subscriptionsAdapter.setSubscriptions(response.optJSONArray("data"), self)
                } else {
                    findViewById<RelativeLayout>(R.id.rlNoSubscription)!!.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * The home arrow triggers back navigation, and every item is still passed to super, whose
     * result is returned.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

}
