/*
 * Base for the app's Robolectric tests. JUnit makes a new instance per test, so each test gets its
 * own IspServer, whose port goes into ApiService for the app's Retrofit stack to reach. Helpers
 * sign in through the preferences a login writes, launch screens, pump the main looper while
 * OkHttp threads answer, and read back started intents and dialog text.
 */
package com.mideria.skytech

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.mideria.skytech.data.api.ApiService
import com.sun.net.httpserver.HttpServer
import ispserver.IspServer
import ispserver.Subscriber
import java.net.InetSocketAddress
import java.util.Locale
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Runs each test against a fresh stand-in ISP server on 127.0.0.1, with the app's own Application,
 * Koin modules and screens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
abstract class AppTest {
    protected val server = IspServer()
    private val fakes = mutableListOf<HttpServer>()

    @Before
    fun startServer() {
        ApiService.portNumber = server.start().toString()
        ApiService.language = "en"
        // A fixed language and US locale keep strings and number formats the same on every
        // machine.
        Locale.setDefault(Locale.US)
    }

    @After
    fun stopServer() {
        server.stop()
        fakes.forEach { it.stop(0) }
        // The Application starts Koin for each test, and Koin refuses a second start while one
        // runs, so it is stopped every time.
        stopKoin()
    }

    /** Answers every later request in place of the ISP server: [answer] gives a path's status and JSON body. */
    protected fun answerWith(answer: (path: String) -> Pair<Int, String>) {
        // Port 0 lets the OS pick a free port, read back below.
        val fake = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        fake.createContext("/") { ex ->
            val (code, body) = answer(ex.requestURI.path)
            val bytes = body.toByteArray()
            // A length of -1 tells HttpServer there is no body, so an empty string sends headers
            // only, as in answerWith { 500 to "" }.
            ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.write(bytes)
            ex.close()
        }
        fake.start()
        fakes += fake
        ApiService.portNumber = fake.address.port.toString()
    }

    /**
     * Looked up on every read, so it belongs to the Application Robolectric built for the running
     * test.
     */
    protected val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("ADV_SHARED", Context.MODE_PRIVATE)

    /** Runs the main looper until [done] holds; requests answer on OkHttp's threads. */
    protected fun waitUntil(done: () -> Boolean) {
        // A 15-second real-time limit; past it, check throws "timed out".
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            // The short sleep lets background threads progress between looper runs.
            Thread.sleep(10)
        }
    }

    /** Gives the subscriber a session key on the server and stores it as a login does. */
    protected fun signIn(username: String = "ahmed"): Subscriber {
        // Locked because the server's threads read and change the same state. The !! fails the
        // test for an unknown username, and the key is key-<username>.
        val subscriber = synchronized(server.state) { server.state.subscriber(username)!!.also { it.apiKey = "key-$username" } }
        // commit writes synchronously, so the screen launched next already sees the key.
        prefs.edit().putString("ADV_API_KEY", subscriber.apiKey).putString("NAME", subscriber.firstname).commit()
        return subscriber
    }

    protected inline fun <reified T : Activity> launch(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    protected fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    protected fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** The message of the newest dialog once it shows one. */
    protected fun dialogMessage(): String? =
        (ShadowDialog.getLatestDialog() as Dialog?)?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.Dialog_message)?.text?.toString()
}
