/*
 * Has no layout. It copies any stored language into ApiService's shared field before any screen
 * sends a request, then hands over to login.
 */
package com.mideria.skytech

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mideria.skytech.data.api.ApiService
import com.mideria.skytech.ui.loginUi.LoginActivity
import org.koin.android.ext.android.inject

/**
 * The launcher: restores the language the requests carry, then opens the login screen.
 */
class MainActivity : AppCompatActivity() {

    private val sharedPreferences: SharedPreferences by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When nothing was stored, ApiService keeps its own default language.
        sharedPreferences.getString(languageKey, null)?.let { ApiService.language = it }
        startActivity(Intent(this, LoginActivity::class.java))
        // Finishing takes this blank screen off the back stack, so Back from login leaves the app.
        finish()
    }

    companion object {
        const val languageKey = "LANGUAGE"
    }
}
