/*
 * Supplies an OkHttp client with a logging interceptor attached; every invocation builds a new,
 * separate client.
 */
package com.velsalin.fireworklibrary

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

internal object HttpClientProvider: () -> OkHttpClient {
    override fun invoke(): OkHttpClient {
        return OkHttpClient.Builder()
            .apply {
                addInterceptor(HttpLoggingInterceptor())
            }
            .build()
    }
}
