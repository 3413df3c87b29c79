/*
 * Keeps ads keyed by placement name, alongside a loaded flag and status text.
 */
package com.velsalin.fireworklibrary

import java.util.HashMap

class AdRegistry {
    val ads: HashMap<String, Ad> = hashMapOf()
    var loaded = false
    var statusText = ""

    fun putAd(placement: String, ad: Ad) {
        // A repeated placement replaces the ad stored before it.
        ads[placement] = ad
    }

}
