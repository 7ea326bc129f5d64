/*
 * Adds two kinds of helper on Context and TextView. One is a typing animation: a main-thread
 * Handler reposts a Runnable that shows a longer prefix of the text each time. The other is a pair
 * of error toasts that swap the standard toast view for a bold white TextView on a rounded
 * background. The two toasts differ only in duration, padding and vertical offset.
 */
package com.quaravel.sara_anaiassistant

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

// Sets TextView text to the given text one character at a time,
// waiting the given interval between characters.
fun TextView.typingEffect(text: String, interval: Long) {
    this.text = ""
    val handler = Handler(Looper.getMainLooper())
    handler.post(object : Runnable {
        var index = 0
        override fun run() {
            this@typingEffect.text = text.substring(0, index) // set textView's text to substring of the message
            index++
            if (index <= text.length) {
                handler.postDelayed(this, interval) // wait for interval to occur the next run
            }
        }
    })
}

fun Context.showErrorToastShort(message: String) {
    var toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
    var toastBox = TextView(this)
    toastBox.text = message
    toastBox.setTextColor(Color.WHITE)
    toastBox.textSize = 14f
    toastBox.typeface = Typeface.DEFAULT_BOLD
    toastBox.setBackgroundColor(getColor(R.color.md_red_600))
    toastBox.setPadding(16, 16, 16, 16)
    toastBox.setBackgroundResource(R.drawable.toast_rounded_corner)
    toast.view = toastBox
    toast.setGravity(Gravity.BOTTOM, 0, 0)
    toast.show()
}

fun Context.showErrorToastLong(message: String) {
    var toast = Toast.makeText(this, message, Toast.LENGTH_LONG)
    var toastBox = TextView(this)
    toastBox.text = message
    toastBox.setTextColor(Color.WHITE)
    toastBox.textSize = 14f
    toastBox.typeface = Typeface.DEFAULT_BOLD
    toastBox.setBackgroundColor(getColor(R.color.md_red_600))
    toastBox.setPadding(22, 22, 22, 22)
    toastBox.setBackgroundResource(R.drawable.toast_rounded_corner)
    toast.view = toastBox
    // Matches the short variant except for wider padding and a lift of 100 pixels above the bottom
    // edge.
    toast.setGravity(Gravity.BOTTOM, 0, 100)
    toast.show()
}
