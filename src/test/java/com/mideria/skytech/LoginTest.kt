/*
 * Drives the login screen through its views against the server and checks where each attempt
 * leads: the dashboard on success, an inline error for an empty username, the server's refusal in
 * a dialog, and the register screen from its link. Each test fills the form with logIn and clicks.
 * It then waits for the next started activity or dialog and compares what the server holds in
 * server.state with what the app wrote to prefs.
 */
package com.mideria.skytech

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.mideria.skytech.ui.RegisterUi.RegisterActivity
import com.mideria.skytech.ui.dashboard.DashboardActivity
import com.mideria.skytech.ui.loginUi.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LoginTest : AppTest() {

    /**
     * remember is always written, so false explicitly unchecks the box instead of leaving whatever
     * state the screen opened with.
     */
    private fun LoginActivity.logIn(username: String, password: String, remember: Boolean = false) {
        findViewById<TextInputEditText>(R.id.UserName_Value).setText(username)
        findViewById<TextInputEditText>(R.id.Password_Value).setText(password)
        findViewById<CheckBox>(R.id.Login_Remember_Me).isChecked = remember
        findViewById<TextView>(R.id.Button).performClick()
    }

    @Test
    fun loginOpensTheDashboardAndRememberMeFillsTheFieldsNextTime() {
        val login = launch<LoginActivity>()
        login.logIn("ahmed", "secret123", remember = true)
        var next: Intent? = null
        // The also stores the intent as a side effect of the wait, because the condition lambda
        // can only hand back a Boolean.
        waitUntil { nextStarted(login)?.also { next = it } != null }
        assertEquals(DashboardActivity::class.java.name, next!!.component!!.className)
        // The key the server now holds for ahmed must be the one saved in prefs, so the stored key
        // has to come from this login's answer.
        assertEquals(server.state.subscriber("ahmed")!!.apiKey, prefs.getString("ADV_API_KEY", null))

        // The second launch in the same test sees the prefs that remember me wrote. The fields may
        // fill after the screen appears, so the password is read only once the username shows.
        val again = launch<LoginActivity>()
        waitUntil { again.findViewById<TextInputEditText>(R.id.UserName_Value).text.toString() == "ahmed" }
        assertEquals("secret123", again.findViewById<TextInputEditText>(R.id.Password_Value).text.toString())
    }

    @Test
    fun anAccountWithoutNamesIsGreetedByItsUsername() {
        // The names are blanked under the same server.state lock the other reads take. With both
        // names empty, the greeting has to fall back to the username.
        synchronized(server.state) { server.state.subscriber("sara")!!.apply { firstname = ""; lastname = "" } }
        val login = launch<LoginActivity>()
        login.logIn("sara", "pass456")
        waitUntil { nextStarted(login) != null }
        // With firstname and lastname both "", the NAME pref must equal the username "sara".
        assertEquals("sara", prefs.getString("NAME", null))
    }

    @Test
    fun emptyUsernameShowsTheInlineErrorAndSendsNothing() {
        val login = launch<LoginActivity>()
        // There is no wait here: the inline error must show right after the click. ahmed's apiKey
        // still being null shows that no login reached the server.
        login.logIn("", "secret123")
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.Login_UserName_Error).visibility)
        assertNull(server.state.subscriber("ahmed")!!.apiKey)
    }

    @Test
    fun refusedLoginShowsTheServersMessage() {
        val login = launch<LoginActivity>()
        login.logIn("ahmed", "wrong")
        // Waits for the dialog, then requires its text to be the server's refusal and no next
        // screen to have started.
        waitUntil { dialogMessage() != null }
        assertEquals("Wrong username or password", dialogMessage())
        assertNull(nextStarted(login))
    }

    @Test
    fun autoLoginSignsInTheSubscriberWhoLoggedInFromThisDevice() {
        val first = launch<LoginActivity>()
        first.logIn("ahmed", "secret123")
        waitUntil { nextStarted(first) != null }
        // Keeps the key issued by the typed login, so auto login can be shown to fetch a new one.
        val firstKey = server.state.subscriber("ahmed")!!.apiKey

        val login = launch<LoginActivity>()
        // Nothing is typed: auto login has to sign in from what the earlier login left on this
        // device.
        login.findViewById<TextView>(R.id.Button_auto_login).performClick()
        var next: Intent? = null
        waitUntil { nextStarted(login)?.also { next = it } != null }
        assertEquals(DashboardActivity::class.java.name, next!!.component!!.className)
        val key = server.state.subscriber("ahmed")!!.apiKey
        assertEquals(key, prefs.getString("ADV_API_KEY", null))
        // A key different from firstKey shows that auto login went back to the server rather than
        // reusing the stored key.
        assert(key != firstKey)
    }

    @Test
    fun registerLinkOpensTheRegisterScreen() {
        val login = launch<LoginActivity>()
        login.findViewById<TextView>(R.id.Login_Go_To_Register_TextView).performClick()
        // nextStarted is read right after the click with no wait, so the register screen must
        // start as part of the click.
        assertEquals(RegisterActivity::class.java.name, nextStarted(login)!!.component!!.className)
    }
}
