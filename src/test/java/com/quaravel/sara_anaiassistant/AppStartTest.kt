/*
 * Checks the cold start path. The application must be MySuperApplication, and the launcher
 * activity must show HostingTabFragment in its container with the Home and More Apps tabs in that
 * order. RemoteConfig must already return the expected base_url value.
 */
package com.quaravel.sara_anaiassistant

import com.google.android.material.tabs.TabLayout
import com.quaravel.sara_anaiassistant.Utility.RemoteConfig
import com.quaravel.sara_anaiassistant.fragments.HostingTabFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherShowsTheTabHostWithRemoteConfigDefaultsApplied() {
        assertTrue(RuntimeEnvironment.getApplication() is MySuperApplication)
        val activity = startFromLauncher()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is HostingTabFragment)
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Home", "More Apps"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The value is read right after launch, so the defaults must be set at startup and applied
        // before this read.
        assertEquals("https://chat-backend.example/", RemoteConfig.getString("base_url"))
    }
}
