/*
 * Exercises the register screen against the server. The package spinner holds a hint entry
 * followed by the server's packages. A valid form creates the account with the chosen package and
 * stores its api key. Failures show as toasts. The client checks fields in a fixed order and stops
 * at the first failing one. open waits until the spinner holds more than its hint, so the packages
 * have loaded before a form is filled.
 */
package com.mideria.skytech

import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.mideria.skytech.ui.RegisterUi.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RegisterTest : AppTest() {

    /** Opens the register screen once the packages fill its spinner. */
    private fun open(): RegisterActivity = launch<RegisterActivity>().also { a ->
        waitUntil { (a.findViewById<Spinner>(R.id.Register_Profile_Id_Spinner).adapter?.count ?: 0) > 1 }
    }

    /**
     * pkg is a spinner position where 0 is the hint, so position n picks the server's package n-1;
     * for example, 3 gives packages[2].
     */
    private fun RegisterActivity.register(name: String, mobile: String, password: String, confirm: String, pkg: Int) {
        findViewById<TextInputEditText>(R.id.Register_Name_Value).setText(name)
        findViewById<TextInputEditText>(R.id.Register_mobile_Value).setText(mobile)
        findViewById<TextInputEditText>(R.id.Register_Confirm_Password_Value).setText(confirm)
        findViewById<TextInputEditText>(R.id.Register_Password_Value).setText(password)
        findViewById<Spinner>(R.id.Register_Profile_Id_Spinner).setSelection(pkg)
        findViewById<TextView>(R.id.Register_Button).performClick()
        // Runs the main looper after the click so validation errors are showing before the caller
        // reads them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Gives the view's text only while it is visible and null otherwise, so an error left hidden
     * from an earlier attempt reads as null.
     */
    private fun RegisterActivity.shown(id: Int) = findViewById<TextView>(id).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    @Test
    fun registerMakesTheAccountWithTheChosenPackageAndSavesTheKey() {
        val register = open()
        val spinner = register.findViewById<Spinner>(R.id.Register_Profile_Id_Spinner)
        // Position 0 holds the "Select a package" hint, then every server package in order, with
        // no filter on changeProfile.
        assertEquals(listOf("Select a package") + server.state.packages.map { it.name },
            (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() })

        // Position 3 is the third package, which must be "Pro 16M".
        register.register("omar", "0790001112", "pw1234", "pw1234", 3)
        // The key appears in prefs only after the sign-in that follows registering, and it must be
        // the new account's key.
        waitUntil { prefs.getString("ADV_API_KEY", null) != null }
        val omar = synchronized(server.state) { server.state.subscriber("omar")!! }
        assertEquals("Pro 16M", server.state.profile(omar.profileId)!!.name)
        assertEquals(omar.apiKey, prefs.getString("ADV_API_KEY", null))
    }

    @Test
    fun registerTellsTheUserWhenTheServerIsGoneOrTheSignInAfterItFails() {
        val register = open()
        // With the server gone the request fails, and the generic fail toast is expected.
        server.stop()
        register.register("omar", "0790001112", "pw1234", "pw1234", 1)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(register.getString(R.string.fail), ShadowToast.getTextOfLatestToast())

        // The lambda maps each path to a status and body: register gets 200 with error false,
        // while /app/login gets 500 with an empty body, so the sign-in after registering fails
        // with the server_error toast.
        answerWith { path -> if (path == "/app/login") 500 to "" else 200 to """{"error":false}""" }
        register.register("omar", "0790001112", "pw1234", "pw1234", 1)
        // The latest toast is still the fail one, so the wait is for any other text.
        waitUntil { ShadowToast.getTextOfLatestToast() != register.getString(R.string.fail) }
        assertEquals(register.getString(R.string.server_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun registerChecksMobileThenConfirmationThenPackageAndStopsAtTheFirstFailing() {
        val register = open()
        // The six-digit "123456" fails the mobile check, where the seven-digit "1234567" below
        // passes. The later checks never run, even though the confirmation mismatches and no
        // package is chosen.
        register.register("omar1", "123456", "pw1234", "other", 0)
        assertEquals("Enter a valid mobile number", register.shown(R.id.Register_Mobile_Error))
        assertEquals(null, register.shown(R.id.Register_Profile_Id_Error))

        register.register("omar2", "1234567", "pw1234", "other", 0)
        assertEquals(null, register.shown(R.id.Register_Mobile_Error))
        assertEquals("Passwords don't match", register.shown(R.id.Register_Confirm_Password_Error))
        assertEquals(null, register.shown(R.id.Register_Profile_Id_Error))

        // Mobile and confirmation both pass, so the package check runs and rejects position 0, the
        // hint.
        register.register("omar3", "1234567", "pw1234", "pw1234", 0)
        assertEquals(null, register.shown(R.id.Register_Confirm_Password_Error))
        assertEquals("Select a package", register.shown(R.id.Register_Profile_Id_Error))

        // Only the last, valid attempt makes an account.
        register.register("omar4", "1234567", "pw1234", "pw1234", 1)
        // The wait is needed only here, because this attempt is the only one that sends a request.
        waitUntil { synchronized(server.state) { server.state.subscriber("omar4") } != null }
        // Exactly one new subscriber, appended after the two existing ones, shows that omar1 to
        // omar3 never reached the server.
        assertEquals(listOf("ahmed", "sara", "omar4"), synchronized(server.state) { server.state.subscribers.map { it.username } })
    }
}
