package com.quaravel.sara_anaiassistant

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quaravel.sara_anaiassistant.activities.HomeActivity
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app as the system does: the activity that the manifest's launcher intent resolves to. */
fun startFromLauncher(): HomeActivity {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
    val activity = Robolectric.buildActivity(activityClass, intent).setup().get() as HomeActivity
    idle()
    return activity
}

/** Lets the main looper run [millis] of its time, with real time for background threads. */
fun idle(millis: Long = 500) {
    Thread.sleep(20)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

/** Runs the main looper until [done] holds, for at most about ten seconds of real time. */
fun waitFor(what: String, done: () -> Boolean) {
    repeat(200) {
        if (done()) return
        idle(100)
        Thread.sleep(30)
    }
    throw AssertionError("timed out waiting for $what")
}

fun View.descendants(): List<View> =
    if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).descendants() } else listOf(this)

/** The texts that the views under this one show. */
fun View.shownTexts(): List<String> =
    descendants().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

fun View.withText(text: String): View = descendants().first { it is TextView && it.isShown && it.text.toString() == text }
