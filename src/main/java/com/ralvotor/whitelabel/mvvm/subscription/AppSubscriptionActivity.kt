/*
 * Runs a subscription screen: it shows plan texts and a feature list from
 * AppSubscriptionViewModel, lets the user pick a monthly or yearly plan, and opens a purchase
 * sheet for the chosen amount. observeViewModel copies LiveData values into fields such as
 * isLoggedIn, subscriptionConfig and isSubscribed, and the click handlers read those fields. If
 * the user is not logged in, the continue button starts SsoLoginActivity for a result.
 * onActivityResult then either routes an existing subscriber to the launch screen or reopens the
 * payment sheet. A non-empty checkout link emitted by the view model opens CheckoutActivity.
 */
package com.ralvotor.whitelabel.mvvm.subscription

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.EPaper.PurchaseOptionsSheet
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.AppSubscriptionConfig
import com.ralvotor.whitelabel.entity.FeatureSubscriptionItem
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.utilities.VideoPlaylistViewModelFactory
import com.ralvotor.whitelabel.other.utilities.VerticalDividerDecoration
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity
import app.core.log.AppLogger

/**
 * Keeps the chosen plan amount and the cached login, subscription and config state between the
 * observers and the click handlers.
 */
class AppSubscriptionActivity : BaseActivity() {

    companion object {
        private val TAG = AppSubscriptionActivity::class.java.simpleName
    }

    private lateinit var context: AppSubscriptionActivity
    private lateinit var appSubscriptionViewModel: AppSubscriptionViewModel
    private lateinit var featuresAdapter: FeaturesAdapter
    /**
     * Stays 0 until a plan radio button is checked, and the payment sheet opens only while it is
     * above 0.
     */
    private var paymentAmount: Int = 0
    private var subscriptionConfig: AppSubscriptionConfig? = null
    private var isLoggedIn: Boolean = false
    /**
     * Used both to start the login screen and to pick out its reply in onActivityResult.
     */
    private val loginRequestCode = 125
    private var isSubscribed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_subscription)
        AppLogger.logDebugWithTag(TAG, "onCreate()")
        context = this
        // Scopes the view model to this activity so that it survives configuration changes.
        appSubscriptionViewModel = ViewModelProvider(
            this,
            VideoPlaylistViewModelFactory(this, ArrayList())
        ).get(AppSubscriptionViewModel::class.java)
        // The adapter must exist before observeViewModel runs, because the features observer calls
        // featuresAdapter.updateItems.
        setupFeaturesRecyclerView()
        observeViewModel()

        // This sheet always shows a fixed price of 100 INR, whatever plan is selected. Its web
        // checkout path calls subscribe on the view model before showing the toast.
        findViewById<Button>(R.id.subscribeButton)!!.setOnClickListener {
            val dialog = PurchaseOptionsSheet.PurchaseDialogFactory.create(object: PurchaseOptionsSheet.Listener {
                override fun onWebCheckout() {
                    appSubscriptionViewModel.subscribe()
                    Toast.makeText(context, "Your payment is successful. Enjoy our premium app", Toast.LENGTH_LONG).show()
                }

                override fun onGoogleCheckout() {
                    Toast.makeText(context, "Your payment is successful. Enjoy our premium app", Toast.LENGTH_LONG).show()
                }
            }, 100f, "App Subscription", "INR")
            dialog.show(context.supportFragmentManager, PurchaseOptionsSheet::class.java.simpleName)
        }

        // isLoggedIn comes from the loggedIn observer, so it stays false until that LiveData
        // emits. The user is sent to login in the meantime.
        findViewById<Button>(R.id.continueToPayButton)!!.setOnClickListener {
            if (isLoggedIn) {
                openPaymentMethodSelectionDialog()
            } else {
                openLoginScreen()
            }
        }
        // Sets the price label and paymentAmount from the view model's amount for the checked
        // plan. For example, a monthly amount of 199 gives "Pay Rs 199" and paymentAmount 199. The
        // !! means the amount LiveData must hold a value when a plan is checked, or a
        // NullPointerException is thrown.
        findViewById<RadioGroup>(R.id.planRadioGroup)!!.setOnCheckedChangeListener { radioGroup, checkedId ->
            when (checkedId) {
                R.id.monthlyPlanRadioButton -> {
                    findViewById<TextView>(R.id.planPriceTextView)!!.text = "Pay Rs ${appSubscriptionViewModel.monthlyAmount.value}"
                    findViewById<ConstraintLayout>(R.id.paymentDetailsCL)!!.visibility = View.VISIBLE
                    paymentAmount = appSubscriptionViewModel.monthlyAmount.value!!.toInt()
                }
                R.id.yearlyPlanRadioButton -> {
                    findViewById<TextView>(R.id.planPriceTextView)!!.text = "Pay Rs ${appSubscriptionViewModel.yearlyAmount.value}"
                    findViewById<ConstraintLayout>(R.id.paymentDetailsCL)!!.visibility = View.VISIBLE
                    paymentAmount = appSubscriptionViewModel.yearlyAmount.value!!.toInt()
                }
            }
        }
        // The listener is registered first, so checking this button here fires it and sets the
        // monthly price and paymentAmount at startup.
        findViewById<RadioButton>(R.id.monthlyPlanRadioButton)!!.isChecked = true
    }

    /**
     * Starts the list with an empty item list. The features observer later replaces the items
     * through updateItems.
     */
    private fun setupFeaturesRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.featuresSubscriptionRecyclerView)!!.layoutManager = layoutManager

        val items = ArrayList<FeatureSubscriptionItem>()
        featuresAdapter = FeaturesAdapter(items)

        findViewById<RecyclerView>(R.id.featuresSubscriptionRecyclerView)!!.adapter = featuresAdapter
        findViewById<RecyclerView>(R.id.featuresSubscriptionRecyclerView)!!.itemAnimator = DefaultItemAnimator()
        // Adds a VerticalDividerDecoration built with the argument 1 between rows.
        findViewById<RecyclerView>(R.id.featuresSubscriptionRecyclerView)!!.addItemDecoration(VerticalDividerDecoration(context, 1))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLogger.logDebugWithTag(TAG, "requestCode: $requestCode")
        AppLogger.logDebugWithTag(TAG, "resultCode: $resultCode")

        // Runs for every result, whatever the request or result code, so the view model's state is
        // refreshed before the subscribed check below reads it.
        appSubscriptionViewModel.refresh()

        // Only a successful reply to the login request goes on. Other request codes or results
        // stop after the refresh.
        if (resultCode == Activity.RESULT_OK && requestCode == loginRequestCode) {
            if (data != null && data.extras != null) {
                val extras = data.extras!!
                val from = extras.getString("from", "")
                // A "from" extra equal to "skip", with any letter case, ends handling here, so no
                // payment sheet is shown.
                if (from.equals("skip", ignoreCase = true)) {
                    AppLogger.logDebugWithTag(TAG, "skip case")
                    return
                }
            }
            AppLogger.logDebugWithTag(TAG, " from is diff $isSubscribed")
            // This reads the subscribed LiveData directly rather than the isSubscribed field. The
            // !! requires that LiveData to already hold a value.
            if (appSubscriptionViewModel.subscribed.value!!.equals(true)) {
                Toast.makeText(context, "You are already our subscriber", Toast.LENGTH_LONG).show()
                loadAppConfig()
                Helper.routeToLaunchScreen(context)
            } else {
                // The sheet still appears only when paymentAmount is above 0.
                openPaymentMethodSelectionDialog()
            }
        }
    }

    /**
     * A stored AppConfigData string is used first. A fresh config fetch, with an empty callback,
     * is requested only when no string is stored.
     */
    private fun loadAppConfig() {
        val result = Helper.getStringPref(context, "AppConfig", "AppConfigData")

        if (result != null) {
            AppConfiguration.getInstance(context).setAppConfigurationData(result)
        } else {
            AppConfiguration.getInstance().refreshConfig { }
        }
    }

    /**
     * The "from" extra is set to "epaper", and the request code links the reply back to
     * onActivityResult.
     */
    private fun openLoginScreen() {
        val intent = Intent(context, SsoLoginActivity::class.java)
        intent.putExtra("from", "epaper")
        startActivityForResult(intent, loginRequestCode)
    }

    /**
     * The sheet is priced at paymentAmount as a float, for example 199 becomes 199.0, in INR.
     */
    private fun openPaymentMethodSelectionDialog() {
        AppLogger.logDebugWithTag(TAG, "openPaymentMethodSelectionDialog $paymentAmount")
        if (paymentAmount > 0) {
            val dialog = PurchaseOptionsSheet.PurchaseDialogFactory.create(object: PurchaseOptionsSheet.Listener {
                override fun onWebCheckout() {
                    Toast.makeText(context, "Your payment is successful. Enjoy our premium app", Toast.LENGTH_LONG).show()
                }

                override fun onGoogleCheckout() {
                    // Passes the inAppId from the cached subscription config, which is null until
                    // the config observer has run.
                    appSubscriptionViewModel.purchase(paymentAmount, this@AppSubscriptionActivity, subscriptionConfig?.inAppId)
                }
            }, paymentAmount.toFloat(), "App Subscription", "INR")
            dialog.show(context.supportFragmentManager, PurchaseOptionsSheet::class.java.simpleName)
        }
    }

    /**
     * Opens CheckoutActivity with the given URL and the digicaseCheckout flag set to true.
     */
    private fun openCheckout(linkUrl: String?) {
        val intent = Intent(context, CheckoutActivity::class.java)
        intent.putExtra("url", linkUrl)
        intent.putExtra("digicaseCheckout", true)
        startActivity(intent)
    }

    override fun onStart() {
        super.onStart()
        AppLogger.logDebugWithTag(TAG, "onStart()")
    }

    override fun onResume() {
        super.onResume()
        AppLogger.logDebugWithTag(TAG, "onResume()")
    }

    override fun onStop() {
        AppLogger.logDebugWithTag(TAG, "onStop()")
        super.onStop()
    }

    override fun onPause() {
        AppLogger.logDebugWithTag(TAG, "onPause()")
        super.onPause()
    }

    override fun onDestroy() {
        AppLogger.logDebugWithTag(TAG, "onDestroy()")
        super.onDestroy()
    }

    override fun onRestart() {
        super.onRestart()
        AppLogger.logDebugWithTag(TAG, "onRestart()")
    }

    /**
     * Every observer is tied to this activity's lifecycle, so updates arrive only while it is
     * started.
     */
    private fun observeViewModel() {
        appSubscriptionViewModel.config.observe(
            this,
            Observer<AppSubscriptionConfig> { subsConfig ->
                subscriptionConfig = subsConfig
            })

        appSubscriptionViewModel.featureTitle.observe(
            this,
            Observer { title ->
                findViewById<TextView>(R.id.featureTitleTextView)!!.text = title
            })

        appSubscriptionViewModel.freeFeaturesTitle.observe(
            this,
            Observer { title ->
                findViewById<TextView>(R.id.freeFeaturesTitleTextView)!!.text = title
            })

        appSubscriptionViewModel.paidFeatureTitle.observe(
            this,
            Observer { title ->
                findViewById<TextView>(R.id.paidFeatureTitleTextView)!!.text = title
            })

        appSubscriptionViewModel.monthlyPlanText.observe(
            this,
            Observer { title ->
                findViewById<RadioButton>(R.id.monthlyPlanRadioButton)!!.text = title
            })
        appSubscriptionViewModel.yearlyPlanText.observe(
            this,
            Observer { title ->
                findViewById<RadioButton>(R.id.yearlyPlanRadioButton)!!.text = title
            })

        appSubscriptionViewModel.features.observe(
            this,
            Observer { features ->
                if (features != null) {
                    // A null list is skipped, so the adapter keeps its current items.
                    featuresAdapter.updateItems(features)
                }
            })

        appSubscriptionViewModel.checkoutLink.observe(
            this,
            Observer { link ->
                AppLogger.logDebugWithTag(TAG, "checkout Link $link")
                // A null or empty link does nothing. Any other emitted link opens CheckoutActivity
                // each time it is delivered.
                if (link != null && link.isNotEmpty()) {
                    openCheckout(linkUrl = link)
                }
            })
        // Caches the login state for the continue button's branch.
        appSubscriptionViewModel.loggedIn.observe(
            this,
            Observer { logIn ->
                isLoggedIn = logIn
                AppLogger.logDebugWithTag(TAG, "User Logged In Status: $isLoggedIn")
            })

        // Cached only for the debug log in onActivityResult, which itself reads the LiveData
        // value.
        appSubscriptionViewModel.subscribed.observe(
            this,
            Observer { isSub ->
                isSubscribed = isSub
            })
    }
}
