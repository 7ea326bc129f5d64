/*
 * When the process starts, sets the RemoteConfig defaults and then starts a fetch. It then
 * registers a ConnectivityReceiver for connectivity-change broadcasts at application level.
 */
package com.quaravel.sara_anaiassistant

import android.app.Application
import android.content.IntentFilter
import android.net.ConnectivityManager

import com.quaravel.sara_anaiassistant.Utility.ConnectivityReceiver
import com.quaravel.sara_anaiassistant.Utility.RemoteConfig

class MySuperApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        RemoteConfig.setDefaultsFromXml(this)
        RemoteConfig.fetchConfig()
        // Register the BroadcastReceiver
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(ConnectivityReceiver(), filter)
    }
}
