/*
 * Opens OneToOneChatFragment the way a user does, from a bot's Chat button on the Home pager.
 * openChat starts a fresh launcher activity on each call and keeps its controller in launched.
 * chat() and messages() read the fragment in the container and the texts shown in rvMessageList.
 * The tests cover typed replies from both bots, speech with a failed and then a successful
 * recognition, and leaving with two quick back presses.
 */
package com.quaravel.sara_anaiassistant

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.quaravel.sara_anaiassistant.activities.HomeActivity
import com.quaravel.sara_anaiassistant.fragments.HostingTabFragment
import com.quaravel.sara_anaiassistant.fragments.OneToOneChatFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OneToOneChatTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Replaced by each openChat call, so leaveAndReturn acts on the most recently launched
     * activity.
     */
    private lateinit var launched: ActivityController<HomeActivity>

    /** Opens the chat as a user does: the action button of the bot on page [page] of the Home tab. */
    private fun openChat(page: Int): HomeActivity {
        launched = launchFromLauncher()
        val activity = launched.get()
        val bots = activity.findViewById<ViewPager2>(R.id.viewPagerBots)
        // Page 0 is the assistant and page 1 the friend, following the order of HomeFragment's bot
        // list.
        bots.currentItem = page
        idle()
        bots.withText("Chat").performClick()
        idle()
        return activity
    }

    private fun HomeActivity.chat() = supportFragmentManager.findFragmentById(R.id.container) as OneToOneChatFragment

    private fun HomeActivity.messages() = findViewById<RecyclerView>(R.id.rvMessageList).shownTexts()

    @Test
    fun typedMessagesGetTheBotsReply() {
        val activity = openChat(0)
        val input = activity.findViewById<EditText>(R.id.etInputText)
        val send = activity.findViewById<View>(R.id.llSendButton)
        val mic = activity.findViewById<View>(R.id.llMicButton)
        // The send button shows only while the input has text; emptying the input shows the mic
        // button instead.
        input.setText("What is photosynthesis")
        assertTrue(send.isShown && !mic.isShown)
        input.setText("")
        assertTrue(!send.isShown && mic.isShown)

        input.setText("What is photosynthesis")
        send.performClick()
        waitFor("the assistant's reply") { activity.messages().size == 2 && activity.messages()[1].endsWith("'.") }
        assertEquals(listOf("What is photosynthesis", "Sara: let me answer your question 'What is photosynthesis'."), activity.messages())
        // After the reply the spinner must be GONE, not just invisible.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.spinKit).visibility)

        // Two back presses return to the tabs, and openChat(1) then launches a new activity for
        // the friend's chat.
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        openChat(1).apply {
            findViewById<EditText>(R.id.etInputText).setText("hello Ana")
            findViewById<View>(R.id.llSendButton).performClick()
            waitFor("the friend's reply") { messages().size == 2 && messages()[1].endsWith("see you.") }
        }
    }

    @Test
    fun spokenMessageIsSentAndTheReplySpoken() {
        val activity = openChat(0)
        // Leaving and returning before the mic tap checks that the recognizer survives the
        // restart.
        launched.leaveAndReturn()
        assertTrue(!shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed)
        activity.findViewById<View>(R.id.llMicButton).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0])
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        assertTrue(recognizer.lastRecognizerIntent != null)
        // A no-match error must be logged under VoiceRecognitionActivity and leave the input row
        // shown.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        assertTrue(ShadowLog.getLogsForTag("VoiceRecognitionActivity").any { it.msg == "FAILED No match" })
        assertTrue(activity.findViewById<View>(R.id.llInput).isShown)

        // Of two candidates only the first is sent. The shown message is trimmed before comparing,
        // so surrounding spaces do not matter.
        recognizer.triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("hello Sara", "yellow Sara"))
        })
        val reply = "Hello, I am Sara. How can I help you?"
        waitFor("the spoken reply") { activity.messages().lastOrNull() == reply }
        assertEquals("hello Sara", activity.messages()[0].trim())
        assertEquals(reply, shadowOf(activity.chat().t1).lastSpokenText)
    }

    @Test
    fun backTwiceWithinTwoSecondsLeavesTheChat() {
        val activity = openChat(0)
        val chat = activity.chat()
        // The first back press only shows the press-back toast and keeps the chat in the
        // container.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(app.getString(R.string.press_back_exit), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is OneToOneChatFragment)
        // A second press within two seconds pops back to HostingTabFragment and shuts down the
        // chat's t1.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is HostingTabFragment)
        assertTrue(shadowOf(chat.t1).isShutdown)
    }
}
