package com.evletix.coinidentifier.data.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The Retrofit service [type] for the base URL [url] gives now, built again when that setting changes. */
class RetrofitService<T>(private val type: Class<T>, private val client: OkHttpClient, private val url: () -> String) {
    private var service: T? = null
    private var serviceUrl: String? = null

    @Synchronized
    fun get(): T {
        val url = url()
        val current = service
        if (current != null && serviceUrl == url) return current
        return Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(type)
            .also {
                service = it
                serviceUrl = url
            }
    }
}
