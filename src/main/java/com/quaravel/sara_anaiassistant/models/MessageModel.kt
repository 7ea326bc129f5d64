/*
 * Holds a message's id and text; empty defaults allow no-argument construction.
 */
package com.quaravel.sara_anaiassistant.models

data class MessageModel(
    var id: String = "",
    var message: String = ""
)
