/*
 * Wraps the shared Firebase Remote Config instance in a singleton that applies its fetch
 * throttling once, loads in-app defaults from an XML resource, fetches and activates server
 * values, and reads strings by key.
 */
package com.quaravel.sara_anaiassistant.Utility

import android.content.Context
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.quaravel.sara_anaiassistant.R

object RemoteConfig {

    private val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig
    private val configSettings = remoteConfigSettings {
        // A fetch requested within 3600 seconds (one hour) of the last successful one is served
        // from the local cache instead of the server.
        minimumFetchIntervalInSeconds = 3600
    }

    init {
        remoteConfig.setConfigSettingsAsync(configSettings)
    }

    fun fetchConfig() {
        // Values are activated only after the asynchronous fetch completes, so getString calls
        // made before then see the defaults or earlier activated values.
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                task.isSuccessful
            }
    }

    fun setDefaultsFromXml(context: Context) {
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
            .addOnCompleteListener { task ->
                task.isSuccessful
            }
    }

    fun getString(key: String): String {
        // Returns the activated value for the key, falling back to the XML default when none has
        // been fetched.
        return remoteConfig.getString(key)
    }
}
