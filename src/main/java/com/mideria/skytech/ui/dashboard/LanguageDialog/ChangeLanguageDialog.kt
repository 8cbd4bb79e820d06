/*
 * A bottom sheet presets one of two radio buttons from the device locale's language name, and its
 * switch button acts only when the checked radio differs from that starting language. On a change
 * it closes the sheet, hands the code to the callback, stores it under MainActivity.languageKey in
 * the injected SharedPreferences and sets ApiService.language. initViews must run before the
 * lateinit views are read.
 */
package com.mideria.skytech.ui.dashboard.LanguageDialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.edit
import com.mideria.skytech.MainActivity
import com.mideria.skytech.R
import com.mideria.skytech.Utils.CallBackCaller
import com.mideria.skytech.data.api.ApiService
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Locale
import org.koin.android.ext.android.inject
import android.content.SharedPreferences

/**
 * Bottom sheet that switches the app language between English and Arabic; callBackCaller gets the
 * chosen code ("en" or "ar").
 * The framework re-creates a shown dialog with no arguments after a rotation or a process
 * restore; with no callback to answer, that copy closes itself.
 */
class ChangeLanguageDialog(val activity: Activity? = null, val callBackCaller: CallBackCaller? = null) : BottomSheetDialogFragment() {
    lateinit var englishRadio: RadioButton
    lateinit var arabicRadio: RadioButton
    lateinit var switchButton: TextView
    /**
     * Records the language the sheet opened with, not the radios' current state.
     */
    var englishSelected = true
    private val sharedPreferences: SharedPreferences by inject()


    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        if (callBackCaller == null) dismissAllowingStateLoss()
        val view = LayoutInflater.from(context).inflate(R.layout.change_language_dialog, container, false)
        initViews(view)
        // displayLanguage is named in the default locale itself, so only an English locale yields
        // "English"; any other language, French for example, preselects Arabic.
        val currentLanguage = Locale.getDefault().displayLanguage
        if (currentLanguage == "English") {
            englishRadio.isChecked = true
            englishSelected = true
        } else {
            arabicRadio.isChecked = true
            englishSelected = false
        }
        switchButton.setOnClickListener {
            // If the checked radio still matches the starting language, neither branch runs and
            // the sheet stays open; opened in English with English checked, a tap does nothing.
            if (englishSelected && arabicRadio.isChecked) {
                this.dismiss()
                callBackCaller?.onClick("ar")
                // commit = false stores the value through apply(), which writes to disk in the
                // background.
                sharedPreferences.edit(commit = false) {
                    putString(MainActivity.languageKey,"ar")
                }
                ApiService.language = "ar"
            } else if (!englishSelected && englishRadio.isChecked) {
                this.dismiss()
                callBackCaller?.onClick("en")
                sharedPreferences.edit(commit = false) {
                    putString(MainActivity.languageKey,"en")
                }
                ApiService.language = "en"
            }
        }
        return view
    }

    private fun initViews(view: View) {
        englishRadio = view.findViewById(R.id.Change_Language_English_Radio)
        arabicRadio = view.findViewById(R.id.Change_Language_Arabic_Radio)
        switchButton = view.findViewById(R.id.Change_Language_Switch_Button)
    }

    companion object {
        const val TAG = "ChangeLanguageDialog"
    }
}
