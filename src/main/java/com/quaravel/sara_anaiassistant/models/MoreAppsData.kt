/*
 * Immutable entry for an app: texts, image URL, action link and its label.
 */
package com.quaravel.sara_anaiassistant.models

data class MoreAppsData(
    val description: String,
    val name: String,
    val img_url: String,
    val title: String,
    val action_link: String,
    val action_text: String,
)
