/*
 * Holds one nullable ad type as a data-class value with generated equality.
 */
package com.velsalin.fireworklibrary.model

import app.ads2.model.AdType

data class AdModel(
    val adType: AdType?
)
