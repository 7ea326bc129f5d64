package com.quaravel.sara_anaiassistant

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): runs the app as its host does, prints what its first screen shows
 * and draws that screen into target/start-screen.png. Not one of the tests (`mvn test` leaves it out).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = startFromLauncher()
        idle(2000)
        val screen = activity.window.decorView
        println("First screen shows: " + screen.shownTexts().filter { it.isNotBlank() })
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen drawn to target/start-screen.png")
    }
}
