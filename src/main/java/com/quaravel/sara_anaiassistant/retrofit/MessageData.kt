/*
 * Carries one message text as a single immutable, non-null string.
 */
package com.quaravel.sara_anaiassistant.retrofit

data class MessageData(
    val message: String
)
