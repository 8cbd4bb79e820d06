// Stand-in for the localization library's delegate: keeps the chosen language in its own
// SharedPreferences, puts it into the activity's configuration and Locale.setDefault, tells the
// listeners and recreates the activity when the language changes.
package com.akexorcist.localizationactivity.core

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

class LocalizationActivityDelegate(private val activity: Activity) {
    private val listeners = mutableListOf<OnLocaleChangedListener>()
    private var createdLocale: Locale? = null

    fun addOnLocaleChangedListener(listener: OnLocaleChangedListener) {
        listeners.add(listener)
    }

    fun onCreate() {
        val locale = storedLocale(activity.baseContext)
        Locale.setDefault(locale)
        createdLocale = locale
    }

    fun onResume(context: Context) {
        val created = createdLocale ?: return
        if (storedLocale(context) != created) activity.recreate()
    }

    fun updateConfigurationLocale(context: Context): Configuration =
        localized(context.resources.configuration, storedLocale(context))

    @Suppress("DEPRECATION")
    fun getApplicationContext(applicationContext: Context): Context {
        val res = applicationContext.resources
        val locale = storedLocale(applicationContext)
        if (res.configuration.locales[0] != locale) {
            res.updateConfiguration(localized(res.configuration, locale), res.displayMetrics)
        }
        return applicationContext
    }

    fun getResources(resources: Resources): Resources {
        // Before the activity is attached there is no context to read the choice from.
        val base = activity.baseContext ?: return resources
        val locale = storedLocale(base)
        if (resources.configuration.locales[0] == locale) return resources
        return base.createConfigurationContext(localized(resources.configuration, locale)).resources
    }

    fun setLanguage(context: Context, language: String) = setLanguage(context, Locale.forLanguageTag(language))

    fun setLanguage(context: Context, locale: Locale) {
        val changed = storedLocale(context) != locale
        prefs(context).edit().putString(KEY, locale.toLanguageTag()).apply()
        listeners.forEach { it.onBeforeLocaleChanged() }
        Locale.setDefault(locale)
        listeners.forEach { it.onAfterLocaleChanged() }
        if (changed) activity.recreate()
    }

    private fun localized(config: Configuration, locale: Locale) =
        Configuration(config).apply { setLocale(locale) }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun storedLocale(context: Context?): Locale {
        val tag = context?.let { prefs(it).getString(KEY, null) } ?: return Locale.getDefault()
        return Locale.forLanguageTag(tag)
    }

    companion object {
        private const val PREFS = "localization_activity"
        private const val KEY = "language"
    }
}
