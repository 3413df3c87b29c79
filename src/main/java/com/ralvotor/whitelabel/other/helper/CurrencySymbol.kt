/*
 * Picks a display symbol for a currency code: "USD" in any letter case gives "$", and every other
 * input gives "₹".
 */
package com.ralvotor.whitelabel.other.helper

import android.text.TextUtils

object CurrencySymbol {
    fun symbolFor(currencyForDigiCase: String): String {
        if (!TextUtils.isEmpty(currencyForDigiCase) && currencyForDigiCase.equals("USD", ignoreCase = true)) {
            return "$"
        } else {
            return "₹"
        }
    }
}
