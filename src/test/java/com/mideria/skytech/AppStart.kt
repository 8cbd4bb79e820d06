/*
 * The server's port reaches the app through ApiService.portNumber before MainActivity runs. The
 * launcher's outgoing intent is then followed by class name, so whichever screen it chose gets
 * built. Native graphics mode makes the decor view draw real pixels at the configured 360 by 640
 * dp size.
 */
package com.mideria.skytech

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.mideria.skytech.data.api.ApiService
import ispserver.IspServer
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not part of the test run): starts the stand-in ISP server, runs the
 * launcher through the manifest and Application under Robolectric, follows it to the first screen
 * and renders that screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class AppStart {

    @Test
    fun start() {
        val server = IspServer()
        // start() returns the port it bound, which the app's requests then target.
        ApiService.portNumber = server.start().toString()
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // MainActivity never shows itself; Robolectric records its startActivity, and the intent
        // is read back here.
        val intent = shadowOf(launcher).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        // Runs queued main-thread work, such as first layout and posted callbacks, before drawing.
        shadowOf(Looper.getMainLooper()).idle()
        val view = screen.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start-screen.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Stand-in ISP server on port ${server.port}; first screen: ${screen.javaClass.simpleName}")
        println("Screen rendered to $file")
        server.stop()
    }
}
