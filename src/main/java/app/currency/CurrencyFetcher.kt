/*
 * Requests the user's currency from the configured currency API, saves the returned currency
 * string as a preference and then signals the optional CurrencyCallback.
 */
package app.currency

import android.content.Context
import app.core.network.ApiClient
import app.core.log.AppLogger
import com.android.volley.Response
import com.android.volley.VolleyError
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.NameConstant
import com.ralvotor.whitelabel.other.helper.Helper
import org.json.JSONObject

class CurrencyFetcher(
    private val context: Context,
    private val callback: CurrencyCallback? = null
) {

    fun fetchCurrency() {
            val url = AppConfiguration.GET_CURRENCY_API
            ApiClient.getInstance(context).get(
                url,
                Response.Listener<JSONObject> { response ->
                    if (response != null && response.optBoolean("status")) {
                        // A response with status true but no data object saves nothing, yet still
                        // reaches onFinished.
                        val dataObject = response.optJSONObject("data")
                        if (dataObject != null) {
                            val currency = dataObject.optString("currency")
                            val countryCode = dataObject.optString("country_code")
                            val countryName = dataObject.optString("country_name")
                            // The country code and name are read into the model, but only the
                            // currency is persisted.
                            val model = GetCurrencyModel(currency, countryCode, countryName)
                            Helper.saveStringPref(
                                context,
                                CurrencyFetcher::class.java.simpleName,
                                NameConstant.CURRENCY_FOR_DIGICASE_KEY,
                                model.currency
                            )
                            AppLogger.logErrorWithTag(
                                "GetCurrencyFromApi",
                                "CURRENCY_FOR_DIGICASE ${model.currency}"
                            )
                        }
                    }
                    // Runs for every successful response, whatever its status or content, so the
                    // caller is released even when nothing was stored.
                    callback?.onFinished()
                },
                Response.ErrorListener { volley: VolleyError? ->
                    if (volley != null) {
                        // On a network error, the callback fires only when the error object is
                        // non-null.
                        callback?.onFinished()
                    }
                },
                false,
                false
            )
    }
}
