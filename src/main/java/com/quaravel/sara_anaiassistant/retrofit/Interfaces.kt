/*
 * Retrofit service: sendMessage sends a GET to the caller-given endpoint path and parses a
 * MessageResponse.
 */
package com.quaravel.sara_anaiassistant.retrofit

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface Interfaces {
    @GET("{endpoint}")
    fun sendMessage(@Path("endpoint") endpoint: String): Call<MessageResponse>
}
