/*
 * Fetches any URL with a GET and the given headers, and returns the body as a string.
 */
package com.velsalin.fireworklibrary.network

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Url
import java.util.HashMap

internal interface UrlService {
    @GET
    fun fetch(@Url url: String?, @HeaderMap headers: HashMap<String, String>?): Call<String?>?
}
