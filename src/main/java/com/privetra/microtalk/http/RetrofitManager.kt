package com.privetra.microtalk.http

import com.privetra.microtalk.config.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.URL

object RetrofitManager {
    private var retrofit: Retrofit? = null

    /**
     * Retrofit on Config.NETWORK.BASE_URL; when the setting "dkzxj.server" holds an address (such
     * as http://127.0.0.1:8765) it takes the place of the base URL's scheme, host and port.
     */
    val instance: Retrofit
        get() {
            val server = System.getProperty("dkzxj.server")
            val baseUrl = if (server.isNullOrEmpty()) Config.NETWORK.BASE_URL
                else server.trimEnd('/') + URL(Config.NETWORK.BASE_URL).path
            if (retrofit?.baseUrl()?.toString() != baseUrl) {
                retrofit = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }
            return retrofit!!
        }
}
