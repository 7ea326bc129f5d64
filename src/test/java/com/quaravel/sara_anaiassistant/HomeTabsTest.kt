/*
 * Exercises the two tabs of the launched app. On Home, the pager must show both bots and open an
 * info sheet with the friend's full description. Its Chat button must store the mode and open
 * OneToOneChatFragment on the back stack. On More Apps, the pager must list the configured app,
 * open its store link, fall back to the system chooser and show its info sheet.
 */
package com.quaravel.sara_anaiassistant

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.quaravel.sara_anaiassistant.fragments.OneToOneChatFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun homeShowsBothBotsAndTheInfoSheet() {
        val activity = startFromLauncher()
        val bots = activity.findViewById<ViewPager2>(R.id.viewPagerBots)
        assertTrue(bots.shownTexts().contains("Sara"))
        // Moving to page 1 and idling lets the pager lay out the second bot before its texts are
        // read.
        bots.currentItem = 1
        idle()
        assertTrue(bots.shownTexts().contains("Ana"))
        // The shown info icon is the one on the current page, so this opens the friend's sheet.
        bots.descendants().first { it.id == R.id.ivInfo && it.isShown }.performClick()
        idle()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(sheet.shownTexts().contains(app.getString(R.string.friend_full_desc)))
    }

    @Test
    fun botActionStoresItsModeAndOpensTheChat() {
        val activity = startFromLauncher()
        // withText takes the first shown "Chat" text, which belongs to the bot on page 0, so the
        // assistant mode is expected.
        activity.findViewById<ViewPager2>(R.id.viewPagerBots).withText("Chat").performClick()
        idle()
        assertEquals("assi", app.getSharedPreferences("chatmode", Context.MODE_PRIVATE).getString("chatmode", null))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is OneToOneChatFragment)
        // One back stack entry means the chat was opened through a back-stacked transaction.
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun moreAppsListsTheConfiguredAppsAndOpensTheirLinks() {
        val activity = startFromLauncher()
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        idle()
        val apps = activity.findViewById<ViewPager2>(R.id.viewPagerApps)
        assertTrue(apps.shownTexts().containsAll(listOf("Notes", "Write it down", "Install")))
        apps.withText("Install").performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.notes", opened.dataString)
        // On a phone with no app for the link, the system's chooser opens (and says so).
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_CHOOSER),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "android"; name = "ChooserActivity" } })
        apps.withText("Install").performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        apps.descendants().first { it.id == R.id.ivInfo && it.isShown }.performClick()
        idle()
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.shownTexts().any { it.startsWith("Notes keeps short notes") })
    }
}
