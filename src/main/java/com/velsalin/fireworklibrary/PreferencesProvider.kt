/*
 * Supplies the app's default SharedPreferences from FwSDK's app context whenever it is invoked.
 */
package com.velsalin.fireworklibrary

import android.content.SharedPreferences
import androidx.preference.PreferenceManager

object PreferencesProvider: Function0<SharedPreferences> {

    override fun invoke(): SharedPreferences {
        // The lookup runs on every call, and this object stores nothing.
        return PreferenceManager.getDefaultSharedPreferences(FwSDK.getAppContext())
    }
}
