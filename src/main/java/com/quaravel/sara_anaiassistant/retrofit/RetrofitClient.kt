/*
 * Builds a Retrofit client whose base URL is read from RemoteConfig, which converts JSON with Gson
 * and logs whole HTTP bodies.
 */
package com.quaravel.sara_anaiassistant.retrofit

import com.quaravel.sara_anaiassistant.Utility.RemoteConfig
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    /**
     * This is a getter, so each access builds a new OkHttp client and Retrofit and reads base_url
     * again.
     */
    val instance: Retrofit get() {
        val interceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
        val client = OkHttpClient.Builder().addInterceptor(interceptor).build()
        return Retrofit.Builder()
            .baseUrl(RemoteConfig.getString("base_url"))
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
    }
}
