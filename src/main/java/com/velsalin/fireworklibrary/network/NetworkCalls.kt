/*
 * Wraps the Retrofit endpoints in fire-and-forget senders, and makes the two OAuth token requests
 * directly over HttpURLConnection. Each sender builds its Call from the FireworkWebService passed
 * in and enqueues it with callbacks that ignore both success and failure, so callers get no status
 * back. The token functions run synchronously inside the calling coroutine. They write a form
 * body, read the status, and then either parse a 200 or 201 reply into a JSONObject or throw.
 * Everything lives in the companion object, so no instance is needed.
 */
package com.velsalin.fireworklibrary.network

import android.util.Log
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.Helpers
import com.velsalin.fireworklibrary.UrlConfig
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap

internal class NetworkCalls() {

    companion object {

        /**
         * Posts jsonBody to trackUrl, an arbitrary address, with Content-Type fixed to JSON by
         * postToUrlWithHeaders. enqueue returns at once and the request completes in the
         * background.
         */
        fun sendTrackEvent(jsonBody: String, headers: HashMap<String, String>, fireworkWebService: FireworkWebService, trackUrl: String) {
            fireworkWebService.postToUrlWithHeaders(
                trackUrl, jsonBody, headers
            )
                .enqueue(object : retrofit2.Callback<String?> {
                    // Both callbacks discard their arguments, so a non-2xx reply and a network
                    // error look the same to the caller: neither is reported.
                    override fun onFailure(call: retrofit2.Call<String?>, t: Throwable) {
                        //dummy
                    }

                    override fun onResponse(
                        call: retrofit2.Call<String?>,
                        response: retrofit2.Response<String?>
                    ) {
                        //dummy
                    }
                })
        }

        /**
         * Posts an embed-player event of one video to its engagements; fire-and-forget like the
         * other calls here.
         */
        fun postToUrlWithHeaders(
            id: String,
            jsonBody: String,
            headers: HashMap<String, String>,
            fireworkWebService: FireworkWebService
        ) {
            fireworkWebService.postVideoEngagements(id, jsonBody, headers)
                .enqueue(object : retrofit2.Callback<String> {
                    override fun onFailure(call: retrofit2.Call<String>, t: Throwable) {
                    }

                    override fun onResponse(call: retrofit2.Call<String>, response: retrofit2.Response<String>) {
                    }
                })
        }

        /**
         * Posts a displayed-video event to the pixel server set in UrlConfig; fire-and-forget.
         */
        fun postToUrl(
            jsonBody: String,
            headers: HashMap<String, String>,
            fireworkWebService: FireworkWebService
        ) {
            // Uses the same endpoint method as sendTrackEvent, but takes the address from
            // UrlConfig instead of a parameter.
            fireworkWebService.postToUrlWithHeaders(UrlConfig.getPixelUrl(), jsonBody, headers)
                .enqueue(object : retrofit2.Callback<String?> {
                    override fun onFailure(call: retrofit2.Call<String?>, t: Throwable) {
                    }

                    override fun onResponse(call: retrofit2.Call<String?>, response: retrofit2.Response<String?>) {
                    }
                })
        }

        fun sendCtaImpression(
            jsonBody: String,
            headers: HashMap<String, String>,
            fireworkWebService: FireworkWebService
        ){
            fireworkWebService.postCtaImpressions(
                jsonBody, headers
            )
                .enqueue(object : retrofit2.Callback<String?> {
                    override fun onFailure(call: retrofit2.Call<String?>, t: Throwable) {
                        //dummy
                    }

                    override fun onResponse(call: retrofit2.Call<String?>, response: retrofit2.Response<String?>) {
                        //dummy
                    }
                })
        }

        /**
         * The id fills api/videos/{id}/shares, so an id of abc posts to api/videos/abc/shares.
         */
        fun sendVideoShare(
            id: String,
            jsonBody: String,
            headers: HashMap<String, String>,
            fireworkWebService: FireworkWebService
        ){
            fireworkWebService.postVideoShares(
                id, jsonBody, headers
            )
                .enqueue(object : retrofit2.Callback<String?> {
                    override fun onFailure(call: retrofit2.Call<String?>, t: Throwable) {
                        //dummy
                    }

                    override fun onResponse(call: retrofit2.Call<String?>, response: retrofit2.Response<String?>) {
                        //dummy
                    }
                })
        }

        /**
         * The url argument is sent as the request body, not used as an address; the path is always
         * api/thumbnail_impressions.
         */
        fun sendThumbnailImpression(
            url: String,
            headers: HashMap<String, String>,
            fireworkWebService: FireworkWebService){
            fireworkWebService.postThumbnailImpressions(
                url, headers
            )
                .enqueue(object : retrofit2.Callback<String?> {
                    override fun onFailure(call: retrofit2.Call<String?>, t: Throwable) {
                        //dummy
                    }

                    override fun onResponse(call: retrofit2.Call<String?>, response: retrofit2.Response<String?>) {
                        //dummy
                    }
                })

        }

        fun sendScrollEvent(
            jsonString: String,
            headers: HashMap<String, String>,
            fireworkWebService: FireworkWebService,
            isScrollVideos: Boolean
        ){
            // A true flag posts to api/videos/scroll_videos and a false flag to
            // api/videos/scroll_end_videos; both branches ignore the outcome in the same way.
            if(isScrollVideos){
                fireworkWebService.postScrollVideos(
                    jsonString, headers
                )
                    .enqueue(object : retrofit2.Callback<String?> {
                        override fun onFailure(call: retrofit2.Call<String?>, t: Throwable) {
                            //dummy
                        }

                        override fun onResponse(call: retrofit2.Call<String?>, response: retrofit2.Response<String?>) {
                            //dummy
                        }
                    })
            }else{
                fireworkWebService.postScrollEndVideos(
                    jsonString, headers
                )
                    .enqueue(object : retrofit2.Callback<String?> {
                        override fun onFailure(call: retrofit2.Call<String?>, t: Throwable) {
                            //dummy
                        }

                        override fun onResponse(call: retrofit2.Call<String?>, response: retrofit2.Response<String?>) {
                            //dummy
                        }
                    })
            }
        }

        /**
         * Exchanges an authorization code for tokens by posting a form to the API base URL plus
         * /oauth/token, and returns the parsed reply. The I/O is synchronous, so Android requires
         * that it not run on the main thread.
         */
        suspend fun refreshAccessToken(code: String, redirectUrl: String?, code_verifierValue: String?): JSONObject {
            val url = URL(Helpers.getApiBaseUrl() + "/oauth/token")
            val request = url.openConnection()
            request.setRequestProperty("Accept", "application/json")
            FwSDK.userAgent?.let {
                request.setRequestProperty("User-Agent", it)
            }
            // getOutputStream needs doOutput set to true, and setting it also makes
            // HttpURLConnection send the request as a POST.
            request.doOutput = true
            // Values are inserted without URL encoding, and a null redirectUrl or
            // code_verifierValue becomes the text null. The code is cut at its first #, so abc#xyz
            // sends code=abc; a code with no # is sent whole.
            val bodyText = "grant_type=authorization_code&client_id=${FwSDK.clientId}&redirect_uri=${redirectUrl}&code_verifier=${
                code_verifierValue
            }" + "&code=${code.substringBefore("#")}"
            // the body carries the authorization code and verifier, so it is not logged
            Log.v("NetworkLog", "userLoginGetToken")
            with(request.getOutputStream()) {
                use {
                    write(bodyText.toByteArray(Charsets.UTF_8))
                    flush()
                    close()
                }
            }
            val sb = StringBuilder()
            // Reading responseCode sends the request and waits for the status; the cast requires
            // an http or https URL.
            val httpResult: Int = (request as HttpURLConnection).responseCode
            Log.v("SdkLog", " refresh token : " + "${httpResult} ")
            // Only 200 and 201 count as success. Any other status, for example 400, throws an
            // Exception whose message is {"error":400}.
            if (httpResult == HttpURLConnection.HTTP_CREATED || httpResult == HttpURLConnection.HTTP_OK) {
                BufferedReader(
                    InputStreamReader(
                        request.getInputStream(), Charsets.UTF_8
                    )
                ).use { br ->
                    var line: String? = br.readLine()
                    // Lines are trimmed and joined without separators, so a multi-line JSON reply
                    // still parses.
                    while (line != null)
                    {
                        sb.append(line.trim())
                        line = br.readLine()
                    }
                }
                sb.toString().logResponse()
                // JSONObject throws JSONException when the body is not a JSON object, for example
                // an empty 201 reply.
                return JSONObject(sb.toString())

            } else {
                val error = JSONObject()
                error.put("error", httpResult)
                throw Exception(error.toString())
            }
        }

        /**
         * Requests a guest token with a guest_uid grant and a fixed openid scope, posting to
         * tokenUrl as given rather than to the base URL. The write, status and parse steps match
         * refreshAccessToken.
         */
        suspend fun fetchGuestToken(tokenUrl: String, clientId: String, guestId: String): JSONObject {
            val url = URL(tokenUrl)
            var httpConnectUrl = url.openConnection()
            httpConnectUrl.setRequestProperty("Accept", "application/json")
            FwSDK.userAgent?.let {
                httpConnectUrl.setRequestProperty("User-Agent", it)
            }
            httpConnectUrl.doOutput = true
            // clientId and guestId are inserted without encoding, so they must not contain & or =.
            val bodyText = "grant_type=guest_uid&scope=openid&client_id=${clientId}&guest_uid=${guestId}"
            // the body carries the guest credential, so only the URL is logged
            Log.v("NetworkLog", "$tokenUrl" + " -> ")
            with(httpConnectUrl.getOutputStream()) {
                use {
                    write(bodyText.toByteArray(Charsets.UTF_8))
                    flush()
                    close()
                }
            }
            // As in refreshAccessToken, reading the code sends the request; a failure status
            // throws with a message such as {"error":401}.
            val httpResult: Int = (httpConnectUrl as HttpURLConnection).responseCode
            val sb = StringBuilder()
            if (httpResult == HttpURLConnection.HTTP_CREATED || httpResult == HttpURLConnection.HTTP_OK) {
                BufferedReader(
                    InputStreamReader(
                        httpConnectUrl.getInputStream(), Charsets.UTF_8
                    )
                ).use { br ->
                    var line: String? = br.readLine()
                    while (line != null) {
                        sb.append(line.trim())
                        line = br.readLine()
                    }
                }
                sb.toString().logResponse()
                return JSONObject(sb.toString())

            } else {
                val error = JSONObject()
                error.put("error", httpResult)
                throw Exception(error.toString())
            }
        }

        public fun String.logRequest(): Unit {
        }

        public fun String.logResponse(): Unit {
        }
    }
}
