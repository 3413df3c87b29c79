/*
 * The three lookups differ only in the query key sent with the id, and all share one
 * fetch-and-parse path.
 */
package com.velsalin.fireworklibrary

/**
 * Fetches the ad settings of an app, channel or playlist from the back end and parses them.
 * Blocking; AdConfigFactory calls it on the IO dispatcher.
 */
internal object AdConfigRepositoryImpl : AdConfigParser {

    fun getAdConfigForApp(id: String): AdRegistry? = fetch("oauth_app_uid", id)

    fun getAdConfigForChannel(id: String): AdRegistry? = fetch("channel_id", id)

    fun getAdConfigForPlaylist(id: String): AdRegistry? = fetch("playlist_id", id)

    private fun fetch(key: String, id: String): AdRegistry? {
        // A null call or an unsuccessful status gives null; only a successful body reaches parse.
        val response = FwSDK.fireworkWebService.getAdSetting(mapOf(key to id), FwSDK.getHeaderMap())?.execute()
            ?: return null
        return if (response.isSuccessful) parse(response.body()) else null
    }
}
