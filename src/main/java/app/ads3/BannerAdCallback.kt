/*
 * Receives a banner load's outcome: success, or failure with an error text.
 */
package app.ads3

interface BannerAdCallback {
    fun onSuccess()
    fun onFailure(error: String)
}
