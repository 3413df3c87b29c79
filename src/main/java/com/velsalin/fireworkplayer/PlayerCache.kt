/*
 * Holds one process-wide SimpleCache and one optional listener. getCache returns null until init
 * runs. The cache is built only once, so later init calls reuse the first directory even if they
 * pass a different dir. notifyListener forwards event codes to the listener that was set most
 * recently.
 */
package com.velsalin.fireworkplayer

import android.content.Context
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File

object PlayerCache {

    private var cache: SimpleCache? = null

    private var listener: CacheListener? = null

    var isInitialized: Boolean = false
        private set

    fun getCache() = cache

    fun setListener(listener: CacheListener?) {
        this.listener = listener
    }

    fun init(applicationContext: Context, dir: String) {
        //Prevent cache from being reinstantiated every time
        if (cache == null) {
            val path = File(applicationContext.cacheDir, dir)
            val evictor =
                LeastRecentlyUsedCacheEvictor((26214400).toLong())//defined to 25 MB of cache. value in bytes
            cache = SimpleCache(path, evictor, ExoDatabaseProvider(applicationContext))
        }
        isInitialized = true
    }

    fun notifyListener(event: Int) {
        listener?.onCacheEvent(event)
    }

    interface CacheListener {
        fun onCacheEvent(event: Int)
    }
}
