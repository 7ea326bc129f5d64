/*
 * Immutable bot entry: name, short and full descriptions, Int lottieName, actionName.
 */
package com.quaravel.sara_anaiassistant.models

data class ModelList_Bot(
    val name : String,
    val smallDescription : String,
    val fullDescription : String,
    val lottieName : Int,
    val actionName : String
)
