/*
 * Drives the login screen into three failures (no active network, a stopped server, and a server
 * answering with 500) and checks that each ends in a dialog whose text equals the matching string
 * resource.
 */
package com.mideria.skytech

import android.content.Context
import android.net.ConnectivityManager
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.mideria.skytech.ui.loginUi.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Each kind of failure gives the user a message instead of nothing. */
class FailuresTest : AppTest() {

    private fun loginMessage(login: LoginActivity): String? {
        login.findViewById<TextInputEditText>(R.id.UserName_Value).setText("ahmed")
        login.findViewById<TextInputEditText>(R.id.Password_Value).setText("secret123")
        login.findViewById<TextView>(R.id.Button).performClick()
        // The dialog is not there when the click returns, so the helper polls until dialogMessage
        // gives a non-null value.
        waitUntil { dialogMessage() != null }
        return dialogMessage()
    }

    @Test
    fun noConnectivity() {
        val login = launch<LoginActivity>()
        // After launch, Robolectric's shadow makes this connectivity manager report no active
        // network.
        shadowOf(login.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertEquals(login.getString(R.string.please_check_internet_connection), loginMessage(login))
    }

    @Test
    fun serverUnreachable() {
        val login = launch<LoginActivity>()
        // Stopping happens after launch and before the click, so the login request is the call
        // that meets the stopped server.
        server.stop()
        assertEquals(login.getString(R.string.server_not_reachable), loginMessage(login))
    }

    @Test
    fun serverError() {
        // The 500 answer with an empty body is set before launch, so it is in place when login
        // sends its request.
        answerWith { 500 to "" }
        val login = launch<LoginActivity>()
        assertEquals(login.getString(R.string.server_error), loginMessage(login))
    }
}
