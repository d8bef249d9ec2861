/*
 * apiService reads the base URL on every call and compares it with the one the cached service was
 * built for; synchronization keeps two threads from building or swapping the service at once.
 */
package com.example.config.repository

import com.example.config.config.AppConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the backend client, rebuilt when [AppConfig.apiBaseUrl] changes.
 */
object RankRepository {
    private var baseUrl: String? = null
    private var service: ApiService? = null

    @Synchronized
    fun apiService(): ApiService {
        val url = AppConfig.apiBaseUrl
        // Example: the URL changes from A to B, so B differs from the stored A and a new service
        // is built; the next call with B reuses it.
        if (service == null || url != baseUrl) {
            service = Retrofit.Builder()
                .baseUrl(url)
                .client(OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService::class.java)
            baseUrl = url
        }
        return service!!
    }
}
