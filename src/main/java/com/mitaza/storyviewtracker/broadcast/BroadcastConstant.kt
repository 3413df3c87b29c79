/*
 * Holds the action suffixes that StoryViewReceiver appends to the app's package name to build
 * broadcast action strings. Each getter returns only the suffix, with no package prefix.
 */
package com.mitaza.storyviewtracker.broadcast

import androidx.annotation.Keep

class BroadcastConstant {

    @Keep
    companion object {

        private var initSuffix = ".lib.init"
        private var trackStorySuffix = ".lib.track.story"
        private var syncCategorySuffix = ".lib.sync.category"

        fun getSVT_LIB_INIT(): String {
            return initSuffix
        }

        fun getSVT_LIB_SYNC_CATEGORY(): String {
            return syncCategorySuffix
        }

        fun getSVT_LIB_TRACK_STORY(): String {
            return trackStorySuffix
        }

    }

}
