/*
 * A chat screen that takes a question, either typed or spoken, shows it in a list, fetches a reply
 * over HTTPS on a worker thread, and appends that reply, speaking it aloud when the question was
 * spoken. Typed input runs through keyBoardEvent, then sendMessage(View), then sendMessage().
 * Voice input runs through captureVoice and the SpeechRecognizer callbacks, and onResults fills
 * sentmessage and sets isVoiceEnabled before calling sendMessage(). The "chatmode" preference
 * picks the endpoint and whether a hint is shown. The recognizer is recreated in onStop, and the
 * speech engine is shut down in onDestroyView.
 */
package com.quaravel.sara_anaiassistant.fragments

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaravel.sara_anaiassistant.MessageListAdapter
import com.quaravel.sara_anaiassistant.R
import com.quaravel.sara_anaiassistant.databinding.FragmentChatBinding
import com.quaravel.sara_anaiassistant.models.MessageModel
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import java.util.Locale
import javax.net.ssl.HttpsURLConnection

class ChatFragment : Fragment() , RecognitionListener{

    /**
     * Stays null until onViewCreated sets it to false, and sendMessage() unwraps it with !!, so
     * sending must come after onViewCreated; only onResults sets it to true.
     */
    private var isVoiceEnabled: Boolean?=null
    /**
     * When true, the next sendMessage() builds the question with id "100" but leaves it out of the
     * list, shows a toast and clears the flag; otherwise the question is added with id "1".
     */
    private var initialRequest: Boolean = false
    /**
     * Replaced in onStop, so every new instance needs this fragment registered again as its
     * listener.
     */
    private lateinit var speech: SpeechRecognizer
    private var recognizerIntent: Intent? = null
    private val LOG_TAG = "VoiceRecognitionActivity"
    private lateinit var binding: FragmentChatBinding
    private lateinit var messageList: ArrayList<MessageModel>
    private var mMessageAdapter: MessageListAdapter? = null
    private var imm: InputMethodManager? = null
    /**
     * The language is set to UK English only if the engine's init status is not ERROR.
     */
    var t1: TextToSpeech? = null
    /**
     * Pending question text; null tells sendMessage() to read the edit box instead.
     */
    var sentmessage:String?=null
    /**
     * Time of the last back press made while the input row was hidden; 0 at start, so the first
     * such press always shows the toast.
     */
    private var pressedTime = 0L
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_chat,
                container,
                false)

        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset on every view creation, because the fragment instance can outlive its view.
        isVoiceEnabled=false
        initialRequest=false
        messageList = ArrayList()
        mMessageAdapter = MessageListAdapter(messageList)
        binding.rvMessageList.adapter=mMessageAdapter
        binding.rvMessageList.layoutManager = LinearLayoutManager(requireContext())
        imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
       t1= TextToSpeech(requireContext()) { status ->
            if(status != TextToSpeech.ERROR)
            {
               t1!!.setLanguage(Locale.UK)
            }
        }
        // 0.5f is the idle frame; the timer in captureVoice returns the animation to it.
        binding.animMic.progress=0.5f
        speech= SpeechRecognizer.createSpeechRecognizer(requireContext())
        Log.i(LOG_TAG, "isRecognitionAvailable: " + SpeechRecognizer.isRecognitionAvailable(requireContext()))
        speech.setRecognitionListener(this)
        recognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            recognizerIntent!!.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
                "en")
        recognizerIntent!!.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        // Up to three candidates may come back, but onResults keeps only the first.
        recognizerIntent!!.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3)
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back first closes the text input; otherwise a second press within 2s leaves
                if(binding.ll.visibility==View.GONE)
                {
                    binding.ll.visibility=View.VISIBLE
                    binding.llInput.visibility=View.GONE
                } else {
                    // Example: a press at 10000 ms stores pressedTime, and a press at 11500 pops
                    // because 12000 > 11500; a press at 12500 shows the toast again and restarts
                    // the window.
                    if (pressedTime + 2000 > System.currentTimeMillis()) {
                        requireActivity().supportFragmentManager.popBackStack()
                    } else {
                        Toast.makeText(requireContext(), getString(R.string.press_back_exit), Toast.LENGTH_SHORT).show()
                    }
                    pressedTime = System.currentTimeMillis()
                }
            }
        })
        binding.btKeyboard.setOnClickListener {
            keyBoardEvent(view)
        }
        binding.btChatSend.setOnClickListener {
         sendMessage(view)
        }
        binding.animMic.setOnClickListener {
            captureVoice(view)
        }
    }

    private fun sendMessage(v: View) {
        binding.ll.visibility = View.VISIBLE
        binding.llInput.visibility = View.GONE
        // Hides the keyboard that keyBoardEvent showed, whether or not it is still open.
        imm!!.hideSoftInputFromWindow(v.windowToken, 0)
        isVoiceEnabled=false
        sendMessage()

    }

    private fun captureVoice(v:View) {
            binding.animMic.playAnimation()
            if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
                // Without access, onRequestPermissionsResult starts listening once it is granted.
                requestPermissions(
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    REQUEST_RECORD_PERMISSION
                )
            } else {
                speech.startListening(recognizerIntent)
            }
        // Runs 7000 ms after every tap, whether listening started now, waits on the permission
        // prompt, or never started, and always puts the mic animation back to idle.
        Handler().postDelayed({
            speech.stopListening()
            binding.animMic.progress=0.5f
            binding.animMic.cancelAnimation()
        }, 7000)
        }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.e("checkme", requestCode.toString())
            if (requestCode == REQUEST_RECORD_PERMISSION) {
                // An empty grantResults, as when the prompt is dismissed, counts as a denial.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    speech.startListening(recognizerIntent)
                } else {
                    Toast.makeText(requireContext(), "Permission Denied!", Toast.LENGTH_SHORT).show()
                }
            }
    }

    private fun keyBoardEvent(view: View) {
        val hints = listOf("What you can do ?", "Translate Love you in tamil", "What is photosynthesis")
        val sp=requireContext().getSharedPreferences("chatmode", Context.MODE_PRIVATE)
        // Defaults to "", so the hint is only replaced when the mode is exactly "assi"; in any
        // other mode the layout's hint stays.
        val mode=sp?.getString("mode","")
        if(mode=="assi")
        {
            binding.etChat.setHint("Try '"+hints.random()+"'")
        }
        binding.ll.visibility=View.GONE
        binding.llInput.visibility=View.VISIBLE
        binding.etChat.requestFocus()
        // SHOW_FORCED keeps the keyboard open until sendMessage(View) hides it.
        imm!!.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    private fun sendMessage() {
        binding.spinKit.visibility = View.VISIBLE
        // The voice path has already filled sentmessage; the typed path leaves it null, so the
        // edit text is read and stripped of leading and trailing characters up to the space
        // character.
        if(null==sentmessage)
            sentmessage= binding.etChat.text.toString().trim { it <= ' ' }
        val inputmessage = sentmessage!!
        // Read at send time, so a reply is spoken only when its own message was spoken.
        val speakReply = isVoiceEnabled!!
            if(!initialRequest)
            {
                val msg = MessageModel()
                msg.message = inputmessage
                msg.id = "1"
                messageList.add(msg)
            }
            else
            {
                val msg = MessageModel()
                msg.message = inputmessage
                msg.id = "100"
                initialRequest=false
                Toast.makeText(requireContext(),"Tap on the message for Voice",Toast.LENGTH_LONG).show()
            }
            binding.etChat.setText("")
            mMessageAdapter!!.notifyDataSetChanged()

            // The request runs off the main thread, and list and view changes are posted back with
            // runOnUiThread.
            Thread {
                try {
                    val msg = MessageModel()
                    val sp= requireContext().getSharedPreferences("chatmode", Context.MODE_PRIVATE)
                    val mode= sp?.getString("mode","")
                    // The mode is compared ignoring case here but exactly in keyBoardEvent; the
                    // question is URL-encoded with Uri.encode before being appended.
                    val url=if(mode.equals("assi",ignoreCase = true)){
                        "https://chatbot.example/call="+Uri.encode(inputmessage)
                    }else{
                        "https://chatbot.example/call2="+Uri.encode(inputmessage)
                    }
                    // getJSON returns null on an IOException; the parse below then throws, the
                    // catch hides the spinner, and no reply is added.
                    val jsonstring= getJSON(url)
                    println(jsonstring)
                    // Reply text sits between the "message" key and the closing "}]"
                    val message = jsonstring!!.substring(jsonstring.indexOf("message") + 10, jsonstring.indexOf("}]") - 1)
                    msg.message = message
                    msg.id = "2"
                    // speak runs on the worker thread, and QUEUE_FLUSH cuts off any reply that is
                    // still being spoken.
                    if(speakReply)
                    {
                         t1!!.speak(message, TextToSpeech.QUEUE_FLUSH, null)
                    }
                    requireActivity().runOnUiThread {
                        messageList.add(msg)
                        mMessageAdapter!!.notifyDataSetChanged()
                        // The spinner is hidden and the list scrolled only when more than one item
                        // exists, so with a single item the spinner stays visible.
                        if (mMessageAdapter!!.itemCount > 1) {
                            binding.spinKit.visibility=View.INVISIBLE
                            binding.rvMessageList.layoutManager!!.smoothScrollToPosition(binding.rvMessageList, null, mMessageAdapter!!.itemCount - 1)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // activity? makes this a no-op once the fragment is detached.
                    activity?.runOnUiThread { binding.spinKit.visibility = View.INVISIBLE }
                }
            }.start()
        // Cleared straight after the thread starts; the thread works from its own inputmessage, so
        // the request is unaffected.
        sentmessage=null
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to know that the microphone prompt answered.
         */
        private const val REQUEST_RECORD_PERMISSION = 100

        @JvmStatic
        fun newInstance(bundle: Bundle) =
            ChatFragment().apply {
                arguments = Bundle().apply {
                    putAll(bundle)
                }
            }

        /**
         * Reads the whole response body line by line and joins the lines without line breaks. It
         * returns null on any IOException, including a malformed or null URL. A non-HTTPS URL
         * fails the cast with a ClassCastException, which reaches the caller. The connection is
         * disconnected in finally on every path.
         */
        fun getJSON(url: String?): String? {
            var connection: HttpsURLConnection? = null
            return try {
                connection = URL(url).openConnection() as HttpsURLConnection
                connection.connect()
                val reader = BufferedReader(InputStreamReader(connection.inputStream))
                val sb = StringBuilder()
                var line: String?=reader.readLine()
                while (line!=null) {
                    sb.append(line)
                    line=reader.readLine()
                }
                reader.close()
                sb.toString()
            } catch (e: IOException) {
                e.printStackTrace()
                null
            } finally {
                if (connection != null) {
                    try {
                        connection.disconnect()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        /**
         * Turns a recognizer error code into readable text; any unlisted code gets the generic
         * retry message.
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
    /**
     * These recognition callbacks only log, so progress is seen in logcat alone.
     */
    override fun onBeginningOfSpeech() {
            Log.i(LOG_TAG, "onBeginningOfSpeech")
        }

        override fun onBufferReceived(buffer: ByteArray) {
            Log.i(LOG_TAG, "onBufferReceived: $buffer")
        }

        override fun onEndOfSpeech() {
            Log.i(LOG_TAG, "onEndOfSpeech")
        }

        override fun onPartialResults(partialResults: Bundle?) {
            TODO("Not yet implemented")
        }

        override fun onReadyForSpeech(arg0: Bundle) {
            Log.i(LOG_TAG, "onReadyForSpeech")

        }

        /**
         * Errors are only logged; the user sees nothing, and the mic animation is left to the
         * 7-second timer.
         */
        override fun onError(error: Int) {
            val errorMessage = getErrorText(error)
            Log.d(LOG_TAG, "FAILED $errorMessage")
        }
        override fun onEvent(eventType: Int, params: Bundle?) {
            TODO("Not yet implemented")
        }
        override fun onStop() {
            super.onStop()
            // The recognizer is released on every stop, and a fresh one waits for the next tap.
            speech.destroy()
            speech = SpeechRecognizer.createSpeechRecognizer(requireContext())
            speech.setRecognitionListener(this)
            Log.i(LOG_TAG, "destroy")
        }

        /**
         * The engine is created in onViewCreated and shut down here, so each new view gets its
         * own.
         */
        override fun onDestroyView() {
            super.onDestroyView()
            t1?.shutdown()
        }

        override fun onResults(results: Bundle) {
            Log.i(LOG_TAG, "onResults")
            // Starts from "" rather than null, because += on a null String? would prepend the text
            // "null".
            sentmessage=""
            val matches = results
            .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
            var i=0
            // only the first recognition result is used
            for( text in matches!!){
               // i counts the candidates, so only the first (i == 1) is appended.
               i++
                if(i<2)
                sentmessage += """
                    $text
                    
                    """.trimIndent()
            }
            println(sentmessage)
            // Set before sending so that sendMessage() captures it and speaks the reply.
            isVoiceEnabled=true
            sendMessage()
        }
        override fun onRmsChanged(rmsdB: Float) {
            Log.i(LOG_TAG, "onRmsChanged: $rmsdB")
        }
}
