/*
 * Runs a chat screen where the user types or speaks a message, appends it to a list shown by a
 * RecyclerView, and fetches a reply on a background thread. The reply endpoint depends on the
 * "chatmode" preference, and the reply text is sliced out of the raw response string. The reply is
 * appended on the UI thread and spoken through TextToSpeech when the message was spoken. Voice
 * input goes captureVoice, then onRequestPermissionsResult, then onResults, and finally
 * sendMessage. The shared fields sentmessage and isVoiceEnabled carry the spoken text and the
 * speak-back choice into sendMessage.
 */
package com.quaravel.sara_anaiassistant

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
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.quaravel.sara_anaiassistant.models.MessageModel

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

import javax.net.ssl.HttpsURLConnection

class message_list : AppCompatActivity(),RecognitionListener {

    private val LOG_TAG = "VoiceRecognitionActivity"
    private lateinit var mMessageRecycler: RecyclerView
    private lateinit var mMessageAdapter: MessageListAdapter
    lateinit var b1: Button
    private lateinit var input: EditText
    /**
     * The adapter is built on this same list instance in onCreate, so adding to it and calling
     * notifyDataSetChanged is what makes new messages appear.
     */
    private lateinit var messageList: ArrayList<MessageModel>
    private var initialRequest=false
    private lateinit var imm: InputMethodManager
    private lateinit var spinKitView: SpinKitView
    private lateinit var ll: LinearLayout
    lateinit var fab:FloatingActionButton
    private lateinit var keyboard: ImageButton
    lateinit var t1: TextToSpeech
    /**
     * Set by onResults just before sendMessage and cleared at the end of sendMessage; while it is
     * null, sendMessage uses the typed text instead.
     */
    var sentmessage:String? = null
    private lateinit var speech: SpeechRecognizer
    private lateinit var recognizerIntent: Intent
    private lateinit var micAnim: LottieAnimationView
    /**
     * Copied into speakReply at send time to decide whether the reply is read aloud; true only for
     * messages that came from onResults.
     */
    private var isVoiceEnabled=false


    /**
     * Sends typed text: it restores the voice panel (ll) and clears isVoiceEnabled so the reply
     * stays silent. sentmessage is null here, so sendMessage reads the EditText.
     */
    fun sendf(v: View){
        ll.visibility=View.VISIBLE
        input.visibility=View.GONE
        b1.visibility=View.GONE
        // This hides the keyboard opened by keyBoardevent, whether or not it is still open.
        imm.hideSoftInputFromWindow(v.windowToken, 0)
        isVoiceEnabled=false
        sendMessage()
    }

    /**
     * Time of the last back press on the voice panel; it starts at 0, so the first press always
     * shows the exit toast.
     */
    private var pressedTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            setContentView(R.layout.message_list_activity)
            mMessageRecycler = findViewById(R.id.reyclerview_message_list)
            b1 = findViewById(R.id.button_chatbox_send)
            input=findViewById(R.id.edittext_chatbox)
            // The list must exist before the adapter is created from it a few lines below.
            messageList= arrayListOf()
            fab= findViewById(R.id.fab)
            isVoiceEnabled=false
            keyboard=findViewById(R.id.keyboard)

            mMessageAdapter= MessageListAdapter(messageList)
            mMessageRecycler.adapter=mMessageAdapter
            mMessageRecycler.layoutManager= LinearLayoutManager(this)

            imm= getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            spinKitView=findViewById(R.id.spin_kit)
            ll=findViewById(R.id.ll)
            micAnim=findViewById(R.id.animationView)


            initialRequest=false

            // Engine setup is asynchronous, and the UK locale is applied only when the init status
            // is not ERROR.
            t1 = TextToSpeech(applicationContext) { status ->

                if(status != TextToSpeech.ERROR)  {
                    t1.language = Locale.UK
                }
            }


            // 0.5 is the idle frame; the stop timer in captureVoice returns the animation to this
            // same frame.
            micAnim.progress=0.5f

            speech = SpeechRecognizer.createSpeechRecognizer(this)
            Log.i(LOG_TAG, "isRecognitionAvailable: " + SpeechRecognizer.isRecognitionAvailable(this))
            speech.setRecognitionListener(this)
            recognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,"en")
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            // Up to three matches are requested, but onResults keeps only the first.
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3)



        }


    /**
     * Switches from the voice panel to keyboard entry. An unset mode reads as "", so the random
     * hint is set only in "assi" mode.
     */
    fun keyBoardevent(view: View) {
        val hintSubjects = listOf(
                "What you can do ?",
                "Translate Love you in tamil",
                "What is photosynthesis"
        )

        val sharedPref=getSharedPreferences("chatmode", MODE_PRIVATE)
        val mode = sharedPref.getString("mode","")
        if (mode == "assi") {
            input.hint = "Try '${hintSubjects.random()}'"
        }
        ll.visibility = View.GONE
        input.visibility = View.VISIBLE
        b1.visibility = View.VISIBLE
        input.requestFocus()
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }



    /**
     * The animation starts at once, but listening starts only after permission is granted. The
     * 7000 ms timer fires regardless: a tap at t=0 stops the recognizer at t=7s even mid-sentence,
     * or does nothing if listening never began.
     */
    fun captureVoice(v: View) {
        micAnim.playAnimation()
        // listening starts once the permission result arrives
        ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                REQUEST_RECORD_PERMISSION)
        Handler().postDelayed({
            speech.stopListening()
            micAnim.progress=0.5f
            micAnim.cancelAnimation()
        }, 7000)

    }


    /**
     * In keyboard mode (ll GONE), back only returns to the voice panel. Otherwise exit needs two
     * presses within 2000 ms: with a press at 10,000 ms, a second at 11,500 exits because 12,000 >
     * 11,500, while one at 12,500 shows the toast again and resets pressedTime.
     */
    override fun onBackPressed() {
        if(ll.visibility== View.GONE){
            ll.visibility=View.VISIBLE
            input.visibility=View.GONE
            b1.visibility=View.GONE
        }else {
            if (pressedTime + 2000 > System.currentTimeMillis()) {
                super.onBackPressed()
                finish()
            } else {
                Toast.makeText(baseContext, getString(R.string.press_back_exit), Toast.LENGTH_SHORT).show()
            }
            pressedTime = System.currentTimeMillis()
        }
    }



    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_RECORD_PERMISSION) {
            // An empty grantResults array, as when the request is interrupted, is handled as a
            // denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                speech.startListening(recognizerIntent)
            } else {
                Toast.makeText(this@message_list, "Permission Denied!", Toast.LENGTH_SHORT)
                        .show(); }
        }
    }


    override fun onResume() {

        super.onResume()

    }




    override fun onStop() {
        super.onStop()
        // This releases the recognizer on every stop and sets up a fresh one for the next tap.
        speech.destroy()
        speech = SpeechRecognizer.createSpeechRecognizer(this)
        speech.setRecognitionListener(this)
        Log.i(LOG_TAG, "destroy")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the speech engine created in onCreate.
        t1.shutdown()
    }


    /***
     *
     * companion object is a helper,
     * to Connect the API's and Returns a JSON Response
     *
     */

    companion object {

        private const val REQUEST_CODE=100
        private const val REQUEST_RECORD_PERMISSION = 100

         /**
          * Blocking download of a response body as one string. It returns null on a malformed URL
          * or an I/O failure, so callers must handle null. On Android it has to run off the main
          * thread, which sendMessage does.
          */
         fun getJSON(url: String): String? {
            val con = try {
                FirebasePerfUrlConnection.instrument(URL(url).openConnection()) as HttpsURLConnection
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                return null
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }
            try {
                con.connect()
                val br = BufferedReader(InputStreamReader(con.inputStream))
                val sb = StringBuilder()
                var line: String?
                while (br.readLine().also { line = it } != null) {
                    sb.append(line)
                }
                br.close()
                return sb.toString()
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    con.disconnect()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return null
        }

         /**
          * Turns SpeechRecognizer error codes into readable text for logging; any unlisted code
          * gets the generic retry message.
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

    override fun onBeginningOfSpeech() {
        Log.i(LOG_TAG, "onBeginningOfSpeech");
    }

    override fun onBufferReceived(buffer: ByteArray) {
        Log.i(LOG_TAG, "onBufferReceived: $buffer")
    }

    override fun onEndOfSpeech() {
        Log.i(LOG_TAG, "onEndOfSpeech");
    }

    /**
     * Errors are only logged: the spinner, sentmessage and panels stay as they are, and the user
     * must tap the mic again.
     */
    override fun onError(errorCode: Int) {
        val errorMessage = getErrorText(errorCode)
        Log.d(LOG_TAG, "FAILED $errorMessage")
    }

    override fun onEvent(eventType: Int, params: Bundle) {
        Log.i(LOG_TAG, "onEvent");
    }

    override fun onPartialResults(partialResults: Bundle) {
        Log.i(LOG_TAG, "onPartialResults");
    }

    override fun onReadyForSpeech(params: Bundle) {
        Log.i(LOG_TAG, "onReadyForSpeech");
    }

    override fun onResults(results: Bundle) {
        Log.i(LOG_TAG, "onResults")
        var matches = results
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)


        var text = ""
        var count = 0
        // The counter is incremented before the comparison, so the first match (count 1) is
        // appended and the second and third (count 2, 3) are skipped.
        for (result in matches!!) {
            if (++count < 2) text += """
                    $result
                    
                    """.trimIndent()
        }
        sentmessage=text
        println(sentmessage)
        // Set before sendMessage so that speakReply captures true and the reply is read aloud.
        isVoiceEnabled=true
        sendMessage()


    }

    override fun onRmsChanged(rmsdB: Float) {
        Log.i(LOG_TAG, "onRmsChanged: $rmsdB")
    }



    /* Send Message , which uses a thread to Perform the API Operation
     *  for the Sent Message!
     *  The chat mode (Assi or Normal) picks the endpoint that is called.
     *
     */


    private fun sendMessage() {

        // The spinner stays visible until the reply is shown or the request fails.
        spinKitView.visibility = View.VISIBLE
        // trim with it <= ' ' strips spaces and control characters from both ends of typed text.
        val sentMsg = sentmessage ?:  input.text.toString().trim { it <= ' ' }

        if (!initialRequest){
            val model=MessageModel()
            model.message = sentMsg
            // Sent messages get id "1" and replies id "2" in this list.
            model.id="1"
            messageList.add(model)
        }else{
            val model=MessageModel()
            model.message = sentMsg
            model.id="100"
            initialRequest=false
            Toast.makeText(applicationContext,"Tap on the message for Voice",Toast.LENGTH_LONG ).show()
        }

        // The text was already captured in sentMsg, so clearing the field does not affect the
        // request.
        input.setText("")
        mMessageAdapter.notifyDataSetChanged()
        // Read at send time, so a reply is spoken only when its own message was spoken.
        val speakReply = isVoiceEnabled

        // The network call runs on a worker thread because getJSON blocks.
        val t = Thread {
            try {
                val reply = MessageModel()
                val sharedPref=getSharedPreferences("chatmode", MODE_PRIVATE)
                // The mode is read on every send, so a change in the preference applies to the
                // next message.
                val mode = sharedPref.getString("mode","")

                val endpoint=if (mode.equals("assi", ignoreCase = true)) {
                    "https://chatbot.example/call="
                } else {
                    "https://chatbot.example/call2="
                }


                val ansj=getJSON(endpoint+Uri.encode(sentMsg))
                println(ansj)

                // the reply text sits between `message":"` and the closing `"}]`
                val start=ansj!!.indexOf("message")
                // For the response [{"message":"Hi"}], start is 3, so start+10 is 13 (the "H"),
                // and indexOf("}]") is 16, so 16-1 gives 15. substring(13,15) yields "Hi". A null
                // or differently shaped response throws and ends up in the catch below.
                val ans=ansj.substring(start+10, ansj.indexOf("}]")-1)
                reply.message = ans
                reply.id = "2"

                if (speakReply)
                // QUEUE_FLUSH cuts off any speech still playing before reading this reply.
                t1.speak(ans, TextToSpeech.QUEUE_FLUSH, null)


                // List, adapter and view updates must happen on the UI thread.
                runOnUiThread {
                    messageList.add(reply)
                    mMessageAdapter.notifyDataSetChanged()
                    if(mMessageAdapter.itemCount>1){
                        spinKitView.visibility = View.INVISIBLE
                        // Scrolls to the last item so the new reply comes into view.
                        mMessageRecycler.layoutManager!!.smoothScrollToPosition(mMessageRecycler, null, mMessageAdapter.itemCount-1)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On any failure no reply is added; only the spinner is hidden.
                runOnUiThread { spinKitView.visibility = View.INVISIBLE }
            }
        }
        t.start()
        // Clearing this right after starting the thread is fine, since the worker already captured
        // sentMsg and speakReply. The next typed send then falls back to the EditText.
        sentmessage=null

    }


}
