/*
 * Returns the host app's package name, or the text "null" when no app context is set.
 */
package com.velsalin.fireworklibrary

internal object PackageNameProvider: () -> String {
    override fun invoke(): String {
        return FwSDK.getAppContext()?.packageName.toString()
    }
}
