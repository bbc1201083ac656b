/*
 * Builds the one ApiService the app uses, from an OkHttp client that adds the current token, a
 * JSON converter and a base URL read from a system property. apiService is lazy, so the base URL
 * is read only on first use, and a missing property throws there rather than when the object
 * loads.
 */
package com.belrotro.a3355app.data.api

import com.belrotro.a3355app.data.local.UserManager
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

object RetrofitClient {
    /** The server's base URL is a setting: the system property "api.base.url". */
    private val baseUrl: String get() = System.getProperty("api.base.url") ?: error("api.base.url is not set")

    /**
     * Lets responses carry fields the models do not declare without failing to decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    // Sends the logged-in user's token on every request.
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = UserManager.token
            val request = chain.request()
            chain.proceed(if (token == null) request else request.newBuilder().header("Authorization", "Bearer $token").build())
        }
        .build()

    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(ApiService::class.java)
    }
}
