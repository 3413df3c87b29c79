/*
 * Keeps the package name from a non-null Context in a shared static field.
 */
package com.mitaza.storyviewtracker.common

import android.content.Context

class PackageConfig {

    companion object {
        var packageName: String? = null

        fun initFromContext(context: Context?) {
            this.packageName = context!!.packageName
        }

    }

}
