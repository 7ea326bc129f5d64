/*
 * Runs a chat screen where the user types or speaks a message, posts it through a Retrofit service
 * and appends the reply to a RecyclerView list, reading the reply aloud when the message was
 * spoken. onViewCreated builds the adapter, the text-to-speech engine, the speech recognizer and
 * all listeners. Typed text goes through sendMessage(View); recognized speech arrives in
 * onResults, is stored in sentmessage and sets isVoiceEnabled, and then both paths meet in
 * sendMessage(). messageList is shared by both paths and by the network callback, and each change
 * is followed by an adapter refresh.
 */
package com.quaravel.sara_anaiassistant.fragments

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaravel.sara_anaiassistant.MessageListAdapter
import com.quaravel.sara_anaiassistant.R
import com.quaravel.sara_anaiassistant.Utility.Utils
import com.quaravel.sara_anaiassistant.databinding.FragmentOneToOneChatBinding
import com.quaravel.sara_anaiassistant.models.MessageModel
import com.quaravel.sara_anaiassistant.retrofit.Interfaces
import com.quaravel.sara_anaiassistant.retrofit.MessageResponse
import com.quaravel.sara_anaiassistant.retrofit.RetrofitClient
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements RecognitionListener itself, so setUpSpeechRecognition registers this fragment as the
 * listener and recognizer callbacks such as onResults run here.
 */
class OneToOneChatFragment : Fragment(), RecognitionListener {
    lateinit var binding: FragmentOneToOneChatBinding
    /**
     * Time in milliseconds of the last back press, zero until the first one, read by the back
     * callback to detect a second press within two seconds.
     */
    private var pressedTime: Long = 0
    /**
     * Set to false in onViewCreated before any send can run, true by onResults and false again by
     * typed sends, so it records whether the latest message came from speech.
     */
    private var isVoiceEnabled: Boolean? = null
    private val LOG_TAG = "VoiceRecognitionActivity"
    private val TAG = "OneToOneChatFragment"
    /**
     * Chooses the branch in sendMessage; while it is false, each sent text is added to the list as
     * the user's own message.
     */
    private var initialRequest = false
    var t1: TextToSpeech? = null
    private lateinit var mMessageAdapter: MessageListAdapter
    /**
     * The adapter is built on this same instance, so items are added here and notifyDataSetChanged
     * makes them appear; replacing the list would leave the adapter showing the old one.
     */
    private lateinit var messageList: ArrayList<MessageModel>
    private lateinit var service: Interfaces
    private lateinit var imm: InputMethodManager
    /**
     * speech and recognizerIntent are filled by setUpSpeechRecognition before any mic tap can
     * reach them, and onStop replaces both.
     */
    private lateinit var speech:SpeechRecognizer
    private lateinit var recognizerIntent:Intent

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_one_to_one_chat, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isVoiceEnabled = false
        initialRequest = false

        service = RetrofitClient.instance.create(Interfaces::class.java)
        messageList = arrayListOf()

        mMessageAdapter = MessageListAdapter(messageList)
        binding.rvMessageList.adapter = mMessageAdapter
        binding.rvMessageList.layoutManager = LinearLayoutManager(requireContext())

        imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // The engine starts asynchronously; the lambda sets UK English only when initialization
        // did not report ERROR.
        t1 = TextToSpeech(requireContext()) { status ->
            if (status != TextToSpeech.ERROR) {
                t1!!.language = Locale.UK
            }
        }
        setUpSpeechRecognition()
        // Registered with viewLifecycleOwner, so the callback is removed when the view is
        // destroyed. Example: a press at 10000 ms shows the toast and stores 10000; a press at
        // 11500 passes 10000 + 2000 > 11500 and pops the back stack, while a press at 12500 only
        // shows the toast again.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (pressedTime + 2000 > System.currentTimeMillis()) {
                    requireActivity().supportFragmentManager.popBackStack()
                } else {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.press_back_exit),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // Updated after both branches, so every press starts a new two-second window.
                pressedTime = System.currentTimeMillis()
            }

        })

        binding.llSendButton.setOnClickListener{
            sendMessage(view)
        }

        // The mic path checks the RECORD_AUDIO permission before listening.
        binding.llMicButton.setOnClickListener{
            captureVoice(view)
        }
        // A random hint is set only when the stored mode equals "assi"; initViews then runs the
        // same step, so the hint shown is the second random pick.
        val hints = listOf<String>("What you can do ?", "Translate Love you in tamil", "What is photosynthesis")
        var sharedPrefs =
            requireContext().getSharedPreferences("chatmode", Context.MODE_PRIVATE)
        val mode = sharedPrefs?.getString("chatmode", "")
        if (mode.equals("assi")) {
            binding.etInputText.hint = "Try '" + hints.random() + "'"
        }
        // Forces the keyboard open on entry; sendMessage(View) hides it again after a typed send.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        initViews()
    }

    /**
     * Mirrors the input text into an ObservableField through a TextWatcher, and the field's
     * property callback swaps the send and mic buttons.
     */
    private fun initViews() {
        val hints = listOf<String>("What you can do ?", "Translate Love you in tamil", "What is photosynthesis")
        var sharedPrefs =
            requireContext().getSharedPreferences("chatmode", Context.MODE_PRIVATE)
        val mode = sharedPrefs?.getString("chatmode", "")
        if (mode.equals("assi")) {
            binding.etInputText.hint = "Try '" + hints.random() + "'"
        }
        // The field is seeded before the callback is attached, so the buttons' visibility on entry
        // comes from the layout until the first edit.
        val editTextObservableField = ObservableField<String>()
        binding.etInputText.requestFocus()
        editTextObservableField.set(binding.etInputText.text.toString())
        binding.etInputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                editTextObservableField.set(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        editTextObservableField.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Show the send button while there is text, otherwise the mic button
                if (editTextObservableField.get().isNullOrEmpty()) {
                    binding.llSendButton.visibility = View.GONE
                    binding.llMicButton.visibility = View.VISIBLE
                } else {
                    binding.llSendButton.visibility = View.VISIBLE
                    binding.llMicButton.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Typed-text path; clearing isVoiceEnabled keeps the reply from being spoken.
     */
    private fun sendMessage(v: View) {
        // Hides the keyboard that onViewCreated opened, whether or not it is still open.
        imm.hideSoftInputFromWindow(v.windowToken, 0);
        isVoiceEnabled = false
        sendMessage()

    }

    /**
     * Starts listening at once when RECORD_AUDIO is granted; otherwise it asks for the permission,
     * and onRequestPermissionsResult starts listening after the grant.
     */
    private fun captureVoice(v: View) {
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.RECORD_AUDIO
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            // The fragment's requestPermissions delivers the answer to this fragment's
            // onRequestPermissionsResult, matched by REQUEST_RECORD_PERMISSION.
            requestPermissions(
                arrayOf(Manifest.permission.RECORD_AUDIO),
                REQUEST_RECORD_PERMISSION
            );
        } else {
            speech.startListening(recognizerIntent);

        }
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle): OneToOneChatFragment {
            // The caller's entries are copied into a new Bundle, so adding keys to the caller's
            // bundle later does not change these arguments.
            return OneToOneChatFragment().apply {
                arguments = Bundle().apply {
                    putAll(bundle)
                }

            }

        }

        private const val REQUEST_RECORD_PERMISSION: Int = 100

        /**
         * Maps SpeechRecognizer error codes to text for onError's log line; any code not listed
         * falls through to the generic retry message.
         */
        fun getErrorText(errorCode: Int): String {
            return when (errorCode) {
                SpeechRecognizer.ERROR_AUDIO -> "Audio recording error"
                SpeechRecognizer.ERROR_CLIENT -> "Client side error"
                SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS -> "Insufficient permissions"
                SpeechRecognizer.ERROR_NETWORK -> "Network error"
                SpeechRecognizer.ERROR_NETWORK_TIMEOUT -> "Network timeout"
                SpeechRecognizer.ERROR_NO_MATCH -> "No match"
                SpeechRecognizer.ERROR_RECOGNIZER_BUSY -> "RecognitionService busy"
                SpeechRecognizer.ERROR_SERVER -> "error from server"
                SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "No speech input"
                else -> "Didn't understand, please try again."
            }
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.e("checkme", requestCode.toString())
        when (requestCode) {

            REQUEST_RECORD_PERMISSION -> {

                // The size is checked before indexing because the result arrays can be empty when
                // the request is cancelled, and that case is treated as a denial.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    speech.startListening(recognizerIntent)

                } else {

                    Toast.makeText(requireContext(), "Permission Denied!", Toast.LENGTH_SHORT).show();

                }

            }

        }

    }

    /**
     * Refreshes the hint in the same way as onViewCreated, then focuses the input and toggles the
     * keyboard.
     */
    private fun keyBoardEvent(view: View) {
        val hints = listOf<String>("What you can do ?", "Translate Love you in tamil", "What is photosynthesis")
        var sharedPrefs =
            requireContext().getSharedPreferences("chatmode", Context.MODE_PRIVATE)
        val mode = sharedPrefs?.getString("chatmode", "")
        if (mode.equals("assi")) {
            binding.etInputText.hint = "Try '" + hints.random() + "'"
        }
        binding.etInputText.requestFocus()
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    /**
     * Shared send path: shows the spinner, adds the outgoing text to the list, clears the input
     * and posts the text, adding the reply when one with data arrives.
     */
    private fun sendMessage() {
        binding.spinKit.visibility = View.VISIBLE
        // Text from speech in sentmessage takes priority; otherwise the input is trimmed of every
        // leading and trailing character at or below a space, so "  hi\n" becomes "hi".
        var editTextValue = sentmessage ?: binding.etInputText.text.toString().trim { it <= ' ' }
        if (!initialRequest) {
            var message: MessageModel = MessageModel()
            message.message = editTextValue
            message.id = "1" // It is myMessages

            messageList.add(message)
        } else {
            var message: MessageModel = MessageModel()
            message.message = editTextValue
            message.id = "100"
            initialRequest = false
            Toast.makeText(requireContext(), "Tap on the message for Voice", Toast.LENGTH_LONG)
                .show()
        }

        // Clearing the input fires the TextWatcher, which brings the mic button back.
        binding.etInputText.setText("")
        mMessageAdapter.notifyDataSetChanged()

        val context = requireContext()
        val prefValue =
            Utils.getSharedPreferencesValue(context, "chatmode", "")

        val service = RetrofitClient.instance.create(Interfaces::class.java)
        // Read at send time, so a reply is spoken only when its own message was spoken.
        val speakReply = isVoiceEnabled!!
        // The body is a plain string whose prefix depends on the stored mode, compared here
        // ignoring case; for example "hi" is sent as "call=hi" when the mode is "assi" and as
        // "call2=hi" otherwise.
        val call = if (prefValue.equals("assi", true)) {
            service.sendMessage("call=" + editTextValue)
        } else {
            service.sendMessage("call2=" + editTextValue)
        }
        // enqueue returns at once, so sentmessage is cleared below before any reply arrives; the
        // request already holds the text.
        call.enqueue(object : Callback<MessageResponse> {
            override fun onResponse(
                call: Call<MessageResponse>,
                response: Response<MessageResponse>
            ) {

                if (response.isSuccessful) {
                    val data = response.body()?.data
                    // Only the first element of data becomes a reply; a null or empty list just
                    // hides the spinner.
                    if (data != null && data.isNotEmpty()) {
                        val message = data[0].message
                        Log.e(TAG, "onResponse: $message")
                        var messageServer: MessageModel = MessageModel()
                        Log.e("checkme", "onResponse: " + response.body())
                        messageServer.message = message
                        messageServer.id = "2" // It is server messages

                        messageList.add(messageServer)
                        // QUEUE_FLUSH drops any speech still playing, so only the newest reply is
                        // heard.
                        if (speakReply) {
                            t1!!.speak(message, TextToSpeech.QUEUE_FLUSH, null)
                        }
                        // With the fragment detached, activity is null and the UI refresh is
                        // skipped, but the reply has already been added to messageList.
                        activity?.runOnUiThread {
                            mMessageAdapter.notifyDataSetChanged()
                            // The spinner is hidden and the list scrolls only once it holds at
                            // least two items, for example one outgoing message and its reply,
                            // which gives an itemCount of 2.
                            if (mMessageAdapter.itemCount > 1) {
                                binding.spinKit.visibility = View.GONE
                                binding.rvMessageList.layoutManager!!.smoothScrollToPosition(
                                    binding.rvMessageList,
                                    null,
                                    mMessageAdapter.itemCount - 1
                                )
                            }
                        }


                    } else {
                        activity?.runOnUiThread { binding.spinKit.visibility = View.GONE }
                    }
                } else {
                    activity?.runOnUiThread { binding.spinKit.visibility = View.GONE }
                }
            }

            override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                Log.e("TAG", "onFailure: " + t.localizedMessage)
                binding.spinKit.visibility = View.GONE
            }
        })
        // Cleared so the next send falls back to the input field unless onResults fills it again.
        sentmessage = null
    }

    /**
     * onReadyForSpeech and onBeginningOfSpeech hide the input row behind the listening animation,
     * and onEndOfSpeech, onError and onResults restore it.
     */
    override fun onBeginningOfSpeech() {
        Log.i(LOG_TAG, "onBeginningOfSpeech")
        binding.animationViewVoice.visibility = View.VISIBLE
        binding.llInput.visibility = View.GONE
    }

    override fun onBufferReceived(buffer: ByteArray) {
        Log.i(LOG_TAG, "onBufferReceived: $buffer")
    }

    override fun onEndOfSpeech() {
        Log.i(LOG_TAG, "onEndOfSpeech")
        binding.animationViewVoice.visibility = View.GONE
        binding.llInput.visibility = View.VISIBLE
    }

    override fun onReadyForSpeech(params: Bundle) {
        Log.i(LOG_TAG, "onReadyForSpeech")
        binding.animationViewVoice.visibility = View.VISIBLE
        binding.llInput.visibility = View.GONE
    }

    /**
     * Only logs the mapped text and restores the input row; no message is sent.
     */
    override fun onError(errorCode: Int) {
        val errorMessage: String = getErrorText(errorCode)
        Log.d(LOG_TAG, "FAILED $errorMessage")
        binding.animationViewVoice.visibility = View.GONE
        binding.llInput.visibility = View.VISIBLE
    }

    /**
     * Releases the recognizer when the fragment stops, setting up a fresh one for the next tap, and
     * resets the input row in case listening was interrupted.
     */
    override fun onStop() {
        super.onStop()
        speech.destroy()
        setUpSpeechRecognition()
        Log.i(LOG_TAG, "destroy")
        binding.animationViewVoice.visibility = View.GONE
        binding.llInput.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The engine is shut down with the view, and onViewCreated creates a new one when the view
        // is rebuilt.
        t1?.shutdown()
    }

    /**
     * Recognized text waiting for sendMessage(); while it is non-null it takes priority over the
     * input field.
     */
    var sentmessage:String? = null
    override fun onResults(results: Bundle) {
        Log.i(LOG_TAG, "onResults")
        binding.animationViewVoice.visibility = View.GONE
        binding.llInput.visibility = View.VISIBLE
        // The recognizer is asked for up to three matches, but the counter lets only the first
        // pass i < 2, so only that match is kept, with the raw string's indentation trimmed.
        val matches = results
            .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)

        var text = ""

        var i=0
        for (result in matches!!) {
            ++i
            if(i<2){
                text = text + """
                    $result
                    
                    """.trimIndent()
            }
        }
       sentmessage = text
        System.out.println(sentmessage)
        // Marks the message as spoken, so sendMessage() reads the reply aloud.
        isVoiceEnabled = true
        sendMessage()
    }

    override fun onPartialResults(partialResults: Bundle?) {
        TODO("Not yet implemented")
    }

    override fun onEvent(eventType: Int, params: Bundle?) {
        TODO("Not yet implemented")
    }

    override fun onRmsChanged(rmsdB: Float) {
        Log.i(LOG_TAG, "onRmsChanged: $rmsdB")
    }

    /**
     * Creates the recognizer for this context, registers this fragment as its listener and builds
     * a free-form recognition intent using the device's default locale and asking for up to three
     * results. It is called from onViewCreated and from onStop.
     */
    private fun setUpSpeechRecognition() {
        speech = SpeechRecognizer.createSpeechRecognizer(requireContext())
        Log.i(LOG_TAG, "isRecognitionAvailable: " + SpeechRecognizer.isRecognitionAvailable(requireContext()))
        speech.setRecognitionListener(this);
        val packageName = requireContext().packageName
        recognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        recognizerIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, packageName)
        recognizerIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
            "en"
        )
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3)
    }

}
