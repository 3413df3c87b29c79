/*
 * Builds the SDK's Retrofit web service: an OkHttp client with a logging interceptor and a
 * 30-second connect timeout, pointed at the configured base URL. Each call creates a new client
 * and service proxy. Scalars is registered before Gson, and Retrofit tries converters in order, so
 * String bodies are sent and read as plain text while other types fall through to JSON.
 */
package com.velsalin.fireworklibrary

import com.velsalin.fireworklibrary.network.FireworkWebService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

internal object RetrofitServiceProvider: () -> FireworkWebService {
    override fun invoke(): FireworkWebService {
        return (HttpLoggingInterceptor()).let {
            OkHttpClient.Builder(). apply {
                addInterceptor(it)
                val timeout: Long = 30L
                // Only the connect phase is bounded here; read and write timeouts keep OkHttp's
                // defaults.
                connectTimeout(timeout, TimeUnit.SECONDS)
            }.build()
        }.let { client ->
            Retrofit.Builder()
                .baseUrl(FireworkSettings.baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(FireworkWebService::class.java)
        }
    }
}
