/*
 * Checks the launcher activity: it starts the login screen and finishes itself, and it sets
 * ApiService.language from the language stored in prefs.
 */
package com.mideria.skytech

import com.google.android.material.textfield.TextInputEditText
import com.mideria.skytech.data.api.ApiService
import com.mideria.skytech.ui.loginUi.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun launcherOpensTheLoginScreen() {
        val launcher = launch<MainActivity>()
        val intent = nextStarted(launcher)!!
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        assertTrue(launcher.isFinishing)
        val login = launch<LoginActivity>(intent)
        assertNotNull(login.findViewById<TextInputEditText>(R.id.UserName_Value))
        assertEquals("Log in", login.text(R.id.Button))
    }

    @Test
    fun storedLanguageIsRestoredAtStart() {
        // A different in-memory value is seeded, so the assert can pass only if start-up read the
        // stored "en".
        ApiService.language = "ar"
        prefs.edit().putString(MainActivity.languageKey, "en").commit()
        launch<MainActivity>()
        assertEquals("en", ApiService.language)
    }
}
