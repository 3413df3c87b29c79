/*
 * Holds the currency, country code and country name from the currency response.
 */
package app.currency

data class GetCurrencyModel(
    var currency: String,
    val countryCode: String,
    val countryName: String
)
