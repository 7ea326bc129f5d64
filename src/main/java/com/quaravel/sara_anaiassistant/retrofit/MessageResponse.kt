/*
 * Reply body parsed by Gson: a list of MessageData items and an integer status.
 */
package com.quaravel.sara_anaiassistant.retrofit

data class MessageResponse(
    val data: List<MessageData>,
    val status: Int
)
