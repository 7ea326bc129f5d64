/*
 * Shows a chat-mode chooser with two GIFs loaded through Glide. Each click handler stores its mode
 * in the private "chatmode" preferences under "mode", opens message_list and closes this screen.
 */
package com.quaravel.sara_anaiassistant

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide

class MainActivity2 : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        var imageView = findViewById<ImageView>(R.id.imageView1)
        Glide.with(this).asGif().load(R.raw.friend_anim).into(imageView)
        imageView = findViewById<ImageView>(R.id.imageView2)
        Glide.with(this).asGif().load(R.raw.assi_anim).into(imageView)
    }

    // opens sara_assistant mode
    fun openchatassi(view: View){
        val sharedPref = getSharedPreferences("chatmode", MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putString("mode","assi")
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply()

        startActivity(Intent(this, message_list::class.java))
        // finish() drops this chooser from the back stack, so Back does not return to it.
        finish()
    }

    // opens ana_friend mode
    fun openchatfriend(view: View){
        val sharedPref = getSharedPreferences("chatmode", MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putString("mode","friend")
        editor.apply()

        startActivity(Intent(this, message_list::class.java))
        finish()
    }
}
