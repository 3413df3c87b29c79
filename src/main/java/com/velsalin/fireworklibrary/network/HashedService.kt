/*
 * Sends one GET to a caller-supplied URL, with the map entries and a separate hash value as query
 * parameters, plus the given headers.
 */
package com.velsalin.fireworklibrary.network

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

internal interface HashedService {
    @GET
    fun getHashed(@Url url: String, @QueryMap params: Map<String, String>, @Query("hash") hash: String, @HeaderMap headers: Map<String, String>): Call<String>
}
