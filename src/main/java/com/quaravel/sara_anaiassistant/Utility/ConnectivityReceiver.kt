/*
 * Reacts to each broadcast it receives by asking the ConnectivityManager for the active network.
 * It shows a long error toast when there is no active network or it is not connected, and keeps no
 * state between broadcasts.
 */
package com.quaravel.sara_anaiassistant.Utility

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.quaravel.sara_anaiassistant.R
import com.quaravel.sara_anaiassistant.showErrorToastLong

class ConnectivityReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Tells the user only when the connection is gone; a working one shows nothing.
        if (connectivityManager.activeNetworkInfo?.isConnected != true) {
            context.showErrorToastLong(context.getString(R.string.no_internet_connection))
        }
    }
}
