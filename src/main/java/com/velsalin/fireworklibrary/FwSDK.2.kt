package com.velsalin.fireworklibrary

import android.content.Intent
import android.util.Log
import com.velsalin.fireworklibrary.network.UrlService
import com.velsalin.fireworklibrary.views.FeedManager
import com.velsalin.fireworklibrary.views.VideoFeedManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

@DelicateCoroutinesApi
@Suppress("unused")
object FwSDK {

    /**
     * Built once on first access, so FireworkSettings.baseUrl must be set before anything touches
     * fwService; later changes to it are not picked up.
     */
    val fwService: UrlService by lazy {
        val interceptor = HttpLoggingInterceptor()

        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.addInterceptor(interceptor)
        // A read stalled for more than 30 seconds fails the call instead of hanging.
        clientBuilder.readTimeout(30, TimeUnit.SECONDS)
        val client = clientBuilder.build()

        val retrofitBuilder: Retrofit.Builder = Retrofit.Builder()
        retrofitBuilder.baseUrl(FireworkSettings.baseUrl)
        retrofitBuilder.client(client)
        // Retrofit tries converters in the order added, so scalars comes first and String
        // responses arrive as the raw body; Gson handles the other types.
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create())
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
        val retrofit = retrofitBuilder.build()
        retrofit.create(UrlService::class.java)
    }

    fun onAppForegrounded() {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                runBlocking {
                    // The token refresh restarts only when a refresh token exists.
                    refreshToken?.let {
                        // A negative expiry is clamped to zero, e.g. -5 becomes 0.
                        val expiresIn = if (tokenExpiresIn < 0) 0 else tokenExpiresIn
                        restartTokenRefreshFor(it, expiresIn)
                    }
                    // The session check runs whether or not a token was present.
                    runSessionCheck()
                }
            }
        }
    }

    fun play(shareId: String) {
        GlobalScope.launch {
            // Stays null if the IO block throws before assigning it; then no JSON is read below.
            var response: Response<String>? = null
            withContext(Dispatchers.IO) {
                response = fwService.fetchPlayerUrl(" https://api.videoplatform.example/api/player_urls/$shareId").execute()
            }

            var videoFeed: VideoFeedManager? = null
            var videoId = ""
            var feedId = 0
            withContext(Dispatchers.Main) {
                // A null body leaves videoId empty and videoFeed null, so nothing further happens.
                val json = response?.body()
                json?.let {
                    val jsonObject = JSONObject(it)
                    videoId = jsonObject.optString("video_id")
                    val channelId = jsonObject.optString("channel_id")
                    // optInt yields 0 and optString yields "" when a key is absent.
                    feedId = jsonObject.optInt("feed_id")
                    val playlistId = jsonObject.optString("playlist_id")
                    val feedType = jsonObject.optString("feed_type")
                    val feedTypeEnum = FeedType.fromFeedType(feedType)
                    val player = getPlayer(feedId)
                    player.setSource("playurl")

                    videoFeed = FeedManager.resolveFeed(feedId, feedTypeEnum, channelId, playlistId)
                }
                withContext(Dispatchers.IO) {
                    // Without a video id there is nothing to fetch.
                    if (videoId.isEmpty()) return@withContext

                    // Network and parsing exceptions are caught here and only logged.
                    runCatching {
                        fwService.fetchVideoInfo(videoId, headerMap).execute()
                    }.onSuccess { videoResponse ->
                        videoResponse.body()?.let { video ->
                            withContext(Dispatchers.Main) {
                                // Playback starts only if a feed was resolved.
                                videoFeed?.let { feed ->
                                    feed.addVideo(video)
                                    appContext?.let { context ->
                                        val intent = Intent(appContext, PlaybackActivity::class.java)
                                        // Required because the activity is started from a
                                        // non-activity context.
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        intent.putExtra("poisition", 0)
                                        intent.putExtra("app_id", clientId)
                                        intent.putExtra("feed_id", feed.limit)
                                        intent.putExtra("auto_play_next_video", true)
                                        context.startActivity(intent)
                                    }
                                }
                            }
                        }
                    }.onFailure { ex ->
                        Log.v("ErrorLog", ex.toString())
                    }
                }
            }
        }
    }
}
