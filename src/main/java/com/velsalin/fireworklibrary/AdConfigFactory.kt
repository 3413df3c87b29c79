package com.velsalin.fireworklibrary

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * One map serves app, channel and playlist lookups, so an id is cached once whichever method
 * fetched it first.
 */
object AdConfigFactory {
    private val adConfigCache = HashMap<String, AdRegistry?>()

    /**
     * Runs the lookup on the IO dispatcher and suspends until it finishes; the caller's thread is
     * not blocked.
     */
    suspend fun getAdConfigForApp(id: String): AdRegistry? = coroutineScope{
        async(Dispatchers.IO) {
            // containsKey rather than a null check, so a stored null result is also returned from
            // the cache and never fetched again.
            if (synchronized(adConfigCache) { adConfigCache.containsKey(id) }) {
                synchronized(adConfigCache) { adConfigCache[id] }
            } else {
                // Several calls for the same id can run in parallel
                // before any one result gets into the memory cache.
                val json = AdConfigRepositoryImpl.getAdConfigForApp(id)
                // Stores the result even when it is null.
                synchronized(adConfigCache) { adConfigCache[id] = json }
                json
            }
        }.await()
    }

    suspend fun getAdConfigForChannel(id: String): AdRegistry? = coroutineScope{
        async(Dispatchers.IO) {
            if (synchronized(adConfigCache) { adConfigCache.containsKey(id) }) {
                synchronized(adConfigCache) { adConfigCache[id] }
            } else {
                // Several calls for the same id can run in parallel
                // before any one result gets into the memory cache.
                val json = AdConfigRepositoryImpl.getAdConfigForChannel(id)
                synchronized(adConfigCache) { adConfigCache[id] = json }
                json
            }
        }.await()
    }

    suspend fun getAdConfigForPlaylist(id: String): AdRegistry? = coroutineScope{
        async(Dispatchers.IO) {
            if (synchronized(adConfigCache) { adConfigCache.containsKey(id) }) {
                synchronized(adConfigCache) { adConfigCache[id] }
            } else {
                // Several calls for the same id can run in parallel
                // before any one result gets into the memory cache.
                val json = AdConfigRepositoryImpl.getAdConfigForPlaylist(id)
                synchronized(adConfigCache) { adConfigCache[id] = json }
                json
            }
        }.await()
    }

}
