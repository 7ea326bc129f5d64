/*
 * Holds shared string constants; Utils uses CHAT_MODE_KEY as both the preferences file name and
 * the chat-mode key.
 */
package com.quaravel.sara_anaiassistant.Utility

class Constants {
    companion object {
        const val BASE_URL = "base_url"
        const val API_ENDPOINT_1 = "https://chat-backend.example/call="
        const val API_ENDPOINT_2 = "https://chat-backend.example/call2="
        const val CHAT_MODE_KEY = "chatmode"
    }
}
