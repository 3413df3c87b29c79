/*
 * Declares the Retrofit endpoints the library calls. Each method returns a Call that the caller
 * must enqueue or execute. Methods taking @Url send to the address they are given, which is
 * resolved against the Retrofit base URL when it is relative; the others build paths such as
 * api/videos/{video_id}/engagements from the base URL. Per-request headers come in through a
 * HeaderMap, and most POST methods also fix Content-Type to JSON, so the body is a ready-made JSON
 * string. Responses come back as strings, except for getVideo, getAdVideos and postFwaiAdVideos,
 * which need a converter for VideoItem or VastAds.
 */
package com.velsalin.fireworklibrary.network

import com.velsalin.fireworklibrary.model.VastAds
import com.velsalin.fireworklibrary.model.VideoItem
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url
import java.util.HashMap

interface FireworkWebService {
    /**
     * Unlike postToUrl just below, this method adds no fixed Content-Type header.
     */
    @POST
    fun postToUrlBody(@Url Url: String?, @Body jsonBody: String?): Call<String>
    @Headers("Content-Type: application/json")
    @POST
    fun postToUrl(@Url Url: String?, @Body jsonBody: String?): Call<String?>?
    @Headers("Content-Type: application/json")
    @POST
    fun postToUrlWithHeaders(@Url url: String?, @Body jsonBody: String?, @HeaderMap headers: HashMap<String, String>?): Call<String?>
    /**
     * The value is substituted into {video_id}, so an id of abc posts to
     * api/videos/abc/engagements.
     */
    @Headers("Content-Type: application/json")
    @POST("api/videos/{video_id}/engagements")
    fun postVideoEngagements(@Path("video_id") video_id: String?, @Body jsonBody: String?, @HeaderMap headers: HashMap<String, String>?): Call<String>
    @Headers("Content-Type: application/json")
    @POST("api/videos/{video}/views")
    fun postVideoViews(@Path("video") video: String?, @Body jsonBody: String?, @HeaderMap headers: HashMap<String, String>?): Call<String>
    /**
     * This method and postScrollVideos differ only in their path, and NetworkCalls.sendScrollEvent
     * picks between them with a flag.
     */
    @Headers("Content-Type: application/json")
    @POST("api/videos/scroll_end_videos")
    fun postScrollEndVideos(@Body jsonBody: String?, @HeaderMap headers: HashMap<String, String>?): Call<String?>
    @Headers("Content-Type: application/json")
    @POST("api/videos/scroll_videos")
    fun postScrollVideos(@Body jsonBody: String?, @HeaderMap headers: HashMap<String, String>?): Call<String?>
    /**
     * getUrl and getRawUrl build the same GET request; they differ only in whether the returned
     * Call is typed as nullable.
     */
    @GET
    fun getUrl(@Url url: String?): Call<String?>?
    @GET
    fun getRawUrl(@Url url: String?): Call<String?>
    @GET
    fun getUrlWithHeaders(@Url url: String?, @HeaderMap headers: HashMap<String, String>?): Call<String?>?
    @GET("api/videos/{video}")
    fun getVideo(@Path("video") video: String?, @HeaderMap headers: HashMap<String, String>?): Call<VideoItem?>?
    @GET("api/ad_setting")
    fun getAdSetting(@QueryMap params: Map<String?, String?>?, @HeaderMap headers: HashMap<String, String>?): Call<String?>?
    @GET("api/videos/{id}/pixels")
    fun getVideoPixels(@Path("id") id: String?, @QueryMap queryParams: Map<String, String>?, @HeaderMap headers: HashMap<String, String>?): Call<String?>?
    @Headers("Content-Type: application/json")
    @POST("api/thumbnail_impressions")
    fun postThumbnailImpressions(@Body jsonBody: String?, @HeaderMap headers: HashMap<String, String>?): Call<String?>
    /**
     * Each argument becomes a named query parameter. The two ints are always sent, while Retrofit
     * leaves a null String argument out of the query.
     */
    @GET("api/ad_videos")
    fun getAdVideos(
            @Query("oauth_app_uid") app_code: String?,
            @Query("ad_target_platform") device: String?,
            @Query("ad_setting_id") ad_setting_id: String?,
            @Query("placement_id") placement_id: String?,
            @Query("ad_tag_id") ad_tag_id: String?,
            @Query("player_width") player_width: Int,
            @Query("player_height") player_height: Int,
            @HeaderMap headers: HashMap<String, String>?
    ): Call<VastAds?>?
    @Headers("Content-Type: application/xml; charset=utf-8")
    @POST("api/fwai/ad_videos")
    fun postFwaiAdVideos(@Body jsonBody: String?): Call<VastAds?>?
    @Headers("Content-Type: application/json")
    @POST("api/cta_impressions")
    fun postCtaImpressions(@Body jsonBody: String?, @HeaderMap headers: HashMap<String, String>?): Call<String?>
    @Headers("Content-Type: application/json")
    @POST("api/videos/{id}/shares")
    fun postVideoShares(@Path("id") id: String?, @Body jsonBody: String?, @HeaderMap headers: HashMap<String, String>?): Call<String?>
    @Headers("Content-Type: application/json")
    @POST("api/embed_instances")
    fun postEmbedInstances(@Body jsonBody: String?, @HeaderMap headers: HashMap<String, String>?): Call<String>
}
