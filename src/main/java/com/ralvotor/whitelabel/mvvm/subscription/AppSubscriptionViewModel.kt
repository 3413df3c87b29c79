/*
 * Holds LiveData for the subscription screen. Creating it reads the config and calls refresh,
 * which reads the stored sign-in and subscription status and then loads the plans. Plans arrive
 * asynchronously, and each field is set only when the answer carries it. subscribe fetches the web
 * checkout link into checkoutLink. purchase runs the Google Play flow: it connects, queries the
 * subscription product, launches billing, and refreshes after a completed purchase. The last
 * billing client is kept so onCleared can end its connection.
 */
package com.ralvotor.whitelabel.mvvm.subscription

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.log.AppLogger
import app.core.network.ApiClient
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.volley.Response
import com.android.volley.VolleyError
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.AppSubscriptionConfig
import com.ralvotor.whitelabel.entity.FeatureSubscriptionItem
import com.ralvotor.whitelabel.other.utilities.UserSession
import org.json.JSONObject

/**
 * The app subscription screen's state: the subscription config, the plans and features the API
 * server lists (PLANS_PATH: {status, data: {featureTitle, freeFeaturesTitle, paidFeatureTitle,
 * monthly: {text, amount}, yearly: {text, amount}, features: [{title, description}]}}), whether
 * the user is signed in and subscribed (the stored session), the web checkout link, and the
 * Google Play purchase of the plan (which answers unavailable where there is no store).
 */
class AppSubscriptionViewModel(private val context: Context) : ViewModel() {

    companion object {
        /**
         * Each path is appended to API_BASE_STAGING; the plans path is then followed by the
         * website key.
         */
        const val PLANS_PATH = "v2/app/subscription/plans/token/"
        const val CHECKOUT_LINK_PATH = "v2/user/session/generatelink"
        private const val TAG = "AppSubscriptionVM"
    }

    val config = MutableLiveData<AppSubscriptionConfig>()
    val featureTitle = MutableLiveData<String>()
    val freeFeaturesTitle = MutableLiveData<String>()
    val paidFeatureTitle = MutableLiveData<String>()
    val monthlyPlanText = MutableLiveData<String>()
    val yearlyPlanText = MutableLiveData<String>()
    /**
     * The amounts start at 0, so observers see a number before the plans load.
     */
    val monthlyAmount = MutableLiveData<Int>(0)
    val yearlyAmount = MutableLiveData<Int>(0)
    val features = MutableLiveData<List<FeatureSubscriptionItem>>()
    val checkoutLink = MutableLiveData<String>()
    val loggedIn = MutableLiveData<Boolean>(false)
    val subscribed = MutableLiveData<Boolean>(false)

    /**
     * Holds the client from the latest purchase call so that onCleared can end its connection.
     */
    private var billingClient: BillingClient? = null

    init {
        try {
            // If any link in this chain fails with an exception, config keeps no value and
            // observers get nothing from it.
            config.value = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.appSubscriptionConfig
        } catch (e: Exception) {
            AppLogger.logDebugWithTag(TAG, "no subscription config")
        }
        // Loading starts as soon as the view model is created.
        refresh()
    }

    /** Re-reads the session and reloads the plans. */
    fun refresh() {
        val session = UserSession(context)
        loggedIn.value = session.isValid
        // Read from the USER_DATA preferences and false when unset. refresh only reads this value;
        // it never writes it.
        subscribed.value = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE)
            .getBoolean("USER_SUBSCRIPTION_STATUS", false)
        loadPlans()
    }

    private fun loadPlans() {
        val url = AppConfiguration.API_BASE_STAGING + PLANS_PATH + AppConfiguration.getInstance(context).websiteKey
        ApiClient.getInstance(context).get(url, Response.Listener<JSONObject> { response ->
            if (response == null || !response.optBoolean("status")) {
                return@Listener
            }
            val data = response.optJSONObject("data") ?: return@Listener
            featureTitle.value = data.optString("featureTitle")
            freeFeaturesTitle.value = data.optString("freeFeaturesTitle")
            paidFeatureTitle.value = data.optString("paidFeatureTitle")
            // Each plan is updated only when its object is present, so a missing plan keeps its
            // earlier text and amount.
            data.optJSONObject("monthly")?.let {
                monthlyPlanText.value = it.optString("text")
                // The amount is 0 when it is missing or not a number.
                monthlyAmount.value = it.optInt("amount")
            }
            data.optJSONObject("yearly")?.let {
                yearlyPlanText.value = it.optString("text")
                yearlyAmount.value = it.optInt("amount")
            }
            val list = ArrayList<FeatureSubscriptionItem>()
            val array = data.optJSONArray("features")
            if (array != null) {
                for (i in 0 until array.length()) {
                    // Entries that are not objects are skipped, so [{...}, "x", {...}] gives two
                    // features.
                    val item = array.optJSONObject(i) ?: continue
                    list.add(FeatureSubscriptionItem(item.optString("title"), item.optString("description")))
                }
            }
            // The whole list is replaced every time, and becomes empty when features is missing.
            features.value = list
        }, Response.ErrorListener { error: VolleyError? ->
            AppLogger.logDebugWithTag(TAG, "plans not loaded: $error")
        })
    }

    /** Web checkout: asks the server for the signed-in user's checkout link. */
    fun subscribe() {
        val params = HashMap<String, String>()
        // The key comes from the stored session, so the user needs to be signed in for the server
        // to return a link.
        params["session_key"] = UserSession(context).sessionKey
        ApiClient.getInstance(context).post(AppConfiguration.API_BASE_STAGING + CHECKOUT_LINK_PATH, params,
            object : ApiClient.ApiCallback {
                override fun onSuccess(response: JSONObject?) {
                    if (response != null && response.optBoolean("status")) {
                        val link = response.optJSONObject("data")?.optString("link")
                        // Only a non-empty link is posted. Otherwise checkoutLink keeps its old
                        // value and observers are not told.
                        if (!link.isNullOrEmpty()) {
                            checkoutLink.value = link
                        }
                    }
                }

                override fun onError(error: VolleyError?) {
                    AppLogger.logDebugWithTag(TAG, "no checkout link: $error")
                }
            })
    }

    /** Google Play purchase of the plan's subscription product (inAppId). */
    fun purchase(amount: Int, activity: Activity, inAppId: String?) {
        // The amount is only logged; it does not choose the product.
        AppLogger.logDebugWithTag(TAG, "purchase $amount $inAppId")
        // Without a product id the flow stops here, before any billing connection is made.
        if (inAppId.isNullOrEmpty()) {
            Toast.makeText(activity, "In-app payment is not available", Toast.LENGTH_LONG).show()
            return
        }
        // This listener receives the outcome of launchBillingFlow below.
        val client = BillingClient.newBuilder(activity)
            .setListener(PurchasesUpdatedListener { result: BillingResult, purchases: MutableList<Purchase>? ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null &&
                    purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
                    // Re-reads the session, the stored status and the plans once any returned
                    // purchase is marked purchased.
                    refresh()
                } else if (result.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Posts the toast to the UI thread, whichever thread the callback runs on.
                    activity.runOnUiThread {
                        Toast.makeText(activity, "Payment failed (${result.responseCode})", Toast.LENGTH_LONG).show()
                    }
                }
            })
            .enablePendingPurchases()
            .build()
        // Each purchase call builds a new client and replaces the stored reference.
        billingClient = client
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    activity.runOnUiThread {
                        Toast.makeText(activity, "In-app payment is not available (${result.responseCode})", Toast.LENGTH_LONG).show()
                    }
                    return
                }
                // Asks only for this one product, as a subscription.
                val params = SkuDetailsParams.newBuilder().setSkusList(listOf(inAppId))
                    .setType(BillingClient.SkuType.SUBS).build()
                client.querySkuDetailsAsync(params) { detailsResult, details ->
                    if (detailsResult.responseCode == BillingClient.BillingResponseCode.OK && !details.isNullOrEmpty()) {
                        // details[0] is used because exactly one product was requested.
                        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details[0]).build())
                    } else {
                        activity.runOnUiThread {
                            Toast.makeText(activity, "This plan can't be bought in the app", Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }

            // Only logged. The next purchase call builds and connects a new client.
            override fun onBillingServiceDisconnected() {
                AppLogger.logDebugWithTag(TAG, "billing disconnected")
            }
        })
    }

    override fun onCleared() {
        // Ends the latest billing connection when the view model is cleared.
        billingClient?.endConnection()
        super.onCleared()
    }
}
