package com.quaravel.sara_anaiassistant

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quaravel.sara_anaiassistant.activities.HomeActivity
import java.time.Duration
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts the app as the system does: the activity that the manifest's launcher intent resolves to. */
fun launchFromLauncher(): ActivityController<HomeActivity> {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
    @Suppress("UNCHECKED_CAST")
    val launched = Robolectric.buildActivity(activityClass, intent).setup() as ActivityController<HomeActivity>
    idle()
    return launched
}

fun startFromLauncher(): HomeActivity = launchFromLauncher().get()

/** The user leaves the app and comes back to it: the activity stops and starts again. */
fun ActivityController<*>.leaveAndReturn() {
    pause().stop().restart().resume()
    idle()
}

/** Runs [block] while every HttpsURLConnection fails its handshake, as on a broken network. */
fun withFailingConnections(block: () -> Unit) {
    val factory = HttpsURLConnection.getDefaultSSLSocketFactory()
    HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply { init(null, arrayOf(), null) }.socketFactory)
    try {
        block()
    } finally {
        HttpsURLConnection.setDefaultSSLSocketFactory(factory)
    }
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
