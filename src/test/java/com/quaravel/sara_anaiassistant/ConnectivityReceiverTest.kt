/*
 * Sends connectivity broadcasts to the started app and checks the toasts. With the default
 * connected network none appears; after the active network is cleared, the no-internet message
 * does.
 */
package com.quaravel.sara_anaiassistant

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConnectivityReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun lostConnectionShowsTheErrorToastAndAWorkingOneShowsNothing() {
        startFromLauncher()
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // idle runs the looper so the broadcast is delivered before the toast count is read.
        idle()
        assertEquals(0, ShadowToast.shownToastCount())

        // A null active network is the case the receiver treats as no connection.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast())
    }
}
