/*
 * Runs ChatFragment inside the launched home activity and works its views by id. One test covers a
 * typed reply and then a failed call. The other covers mic permission, listening again after a
 * restart, the spoken reply and the shutdown of text-to-speech.
 */
package com.quaravel.sara_anaiassistant

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.quaravel.sara_anaiassistant.fragments.ChatFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

/** ChatFragment, which nothing opens, shown in the app's own activity the way HomeActivity shows its chats. */
@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {
    /**
     * JUnit builds a new instance per test and these fields initialise in order, so the app is
     * launched before the fragment is shown. idle then lets the fragment transaction run.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val launched = launchFromLauncher()
    private val chat = ChatFragment.newInstance(Bundle()).also {
        launched.get().showThisFragment(it)
        idle()
    }

    private fun view(id: Int) = chat.requireView().findViewById<View>(id)

    private fun messages() = (view(R.id.rvMessageList) as RecyclerView).shownTexts()

    private fun send(text: String) {
        view(R.id.btKeyboard).performClick()
        (view(R.id.etChat) as EditText).setText(text)
        view(R.id.btChatSend).performClick()
    }

    @Test
    fun typedMessageGetsTheReplyAndAFailedCallHidesTheSpinner() {
        send("What is C# for?")
        val reply = "Ana: good question! What do you think about 'What is C# for?'?"
        // The reply arrives asynchronously, so the looper is run until the last shown text is the
        // echoing reply.
        waitFor("the friend's reply") { messages().lastOrNull() == reply }
        assertEquals(listOf("What is C# for?", reply), messages())

        // While every TLS handshake fails, the spinner must still disappear, and only the user's
        // "hello" is added, for three messages in all.
        withFailingConnections {
            send("hello")
            waitFor("the spinner to go after the failed call") { !view(R.id.spinKit).isShown }
        }
        assertEquals(3, messages().size)
    }

    @Test
    fun micListensOnlyWithAccessAndAgainAfterReturningThenTheReplyIsSpoken() {
        val activity = launched.get()
        // The first mic tap, made without the permission, must request RECORD_AUDIO and start no
        // recognition.
        view(R.id.animMic).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0])
        assertEquals(null, shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).lastRecognizerIntent)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The grant is delivered through the activity. After it, the recognizer must have received
        // a listening intent.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).lastRecognizerIntent != null)

        // After stop and restart, the latest recognizer must not be destroyed, and a new tap must
        // start listening again.
        launched.leaveAndReturn()
        assertTrue(!shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed)
        view(R.id.animMic).performClick()
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        assertTrue(recognizer.lastRecognizerIntent != null)
        // Delivers one recognised phrase as the speech result. The reply must be shown and passed
        // to the fragment's t1 for speaking.
        recognizer.triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("hello Ana"))
        })
        val reply = "Hey! Ana here, good to see you."
        waitFor("the spoken reply") { messages().lastOrNull() == reply }
        assertEquals(reply, shadowOf(chat.t1).lastSpokenText)

        // Two back presses leave the chat; afterwards t1 must be shut down.
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(shadowOf(chat.t1).isShutdown)
    }
}
