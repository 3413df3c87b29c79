/*
 * Wraps a nullable list of VastAd read from a JSON ads field.
 */
package com.velsalin.fireworklibrary.model

data class VastAds(
    val ads: List<VastAd>? = null
)
