/*
 * Covers the flow in which MainActivity2 offers the two modes and message_list runs the chat.
 * chooseAndOpen clicks a mode button, checks that the chooser finishes, and builds message_list
 * from the intent it started. It keeps the controller in opened so a test can stop and restart the
 * activity.
 */
package com.quaravel.sara_anaiassistant

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.gif.GifDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ModeChooserChatTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by chooseAndOpen and valid only after it has run.
     */
    private lateinit var opened: ActivityController<message_list>

    /** Picks a mode in MainActivity2 with its button, then starts the message_list it asked for. */
    private fun chooseAndOpen(button: String): message_list {
        val chooser = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        chooser.window.decorView.withText(button).performClick()
        // The started intent is reused as is, so whatever extras the chooser put on it reach
        // message_list.
        val next = shadowOf(chooser).nextStartedActivity
        assertTrue(chooser.isFinishing)
        opened = Robolectric.buildActivity(message_list::class.java, next).setup()
        return opened.get()
    }

    private fun message_list.messages() = findViewById<RecyclerView>(R.id.reyclerview_message_list).shownTexts()

    @Test
    fun chooserShowsBothGifsAndStoresTheMode() {
        val chooser = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
        // Glide loads the GIFs asynchronously, so the looper is run until both image views hold a
        // GifDrawable.
        waitFor("both GIFs") {
            listOf(R.id.imageView1, R.id.imageView2).all { chooser.findViewById<ImageView>(it).drawable is GifDrawable }
        }
        assertTrue(chooseAndOpen("Chat with Ana") is message_list)
        // The friend button must store "friend" under the key "mode", unlike the "chatmode" key
        // that the home flow uses.
        assertEquals("friend", app.getSharedPreferences("chatmode", Context.MODE_PRIVATE).getString("mode", null))
    }

    @Test
    fun typedMessageInAssistantModeGetsTheReply() {
        val chat = chooseAndOpen("Chat with Sara")
        val input = chat.findViewById<EditText>(R.id.edittext_chatbox)
        // The keyboard button must reveal both the input and the send button, and the input's hint
        // must start with a quoted suggestion.
        chat.findViewById<View>(R.id.keyboard).performClick()
        assertTrue(input.isShown && chat.findViewById<View>(R.id.button_chatbox_send).isShown)
        assertTrue(input.hint.startsWith("Try '"))
        input.setText("What is C# for?")
        chat.findViewById<View>(R.id.button_chatbox_send).performClick()
        // The reply arrives asynchronously; the wait ends once a second message ends with the
        // closing text of the assistant's reply.
        waitFor("the assistant's reply") { chat.messages().size == 2 && chat.messages()[1].endsWith("'.") }
        assertEquals(listOf("What is C# for?", "Sara: let me answer your question 'What is C# for?'."), chat.messages())

        withFailingConnections {
            chat.findViewById<View>(R.id.keyboard).performClick()
            input.setText("hello")
            chat.findViewById<View>(R.id.button_chatbox_send).performClick()
            // With every handshake failing, the spinner must still go away, and only the user's
            // message is added, giving three.
            waitFor("the spinner to go after the failed call") { !chat.findViewById<View>(R.id.spin_kit).isShown }
        }
        assertEquals(3, chat.messages().size)
    }

    @Test
    fun spokenMessageInFriendModeIsAnsweredAloud() {
        val chat = chooseAndOpen("Chat with Ana")
        // The restart comes first, so listening is checked against the recognizer that exists
        // after stop and restart.
        opened.leaveAndReturn()
        assertTrue(!shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed)
        chat.findViewById<View>(R.id.animationView).performClick()
        val request = shadowOf(chat).lastRequestedPermission
        // Denying the permission must show the denial toast.
        chat.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Permission Denied!", ShadowToast.getTextOfLatestToast())

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        chat.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        assertTrue(recognizer.lastRecognizerIntent != null)
        // Of the two recognition candidates only the first is used, as the expected reply shows.
        recognizer.triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("how are you?", "who are you?"))
        })
        val reply = "Ana: good question! What do you think about 'how are you?'?"
        waitFor("the spoken reply") { chat.messages().lastOrNull() == reply }
        assertEquals(reply, shadowOf(chat.t1).lastSpokenText)
    }

    @Test
    fun backClosesTheKeyboardThenLeavesOnASecondPress() {
        val chat = chooseAndOpen("Chat with Sara")
        chat.findViewById<View>(R.id.keyboard).performClick()
        // The first back press hides the input and shows ll again, the second shows the press-back
        // toast, and only the third finishes the activity.
        chat.onBackPressed()
        assertTrue(chat.findViewById<View>(R.id.ll).isShown && !chat.findViewById<View>(R.id.edittext_chatbox).isShown)
        assertTrue(!chat.isFinishing)
        chat.onBackPressed()
        assertEquals(app.getString(R.string.press_back_exit), ShadowToast.getTextOfLatestToast())
        assertTrue(!chat.isFinishing)
        chat.onBackPressed()
        assertTrue(chat.isFinishing)
    }
}
