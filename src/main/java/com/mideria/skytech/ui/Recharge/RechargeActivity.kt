/*
 * An Android screen that submits a recharge card number and shows the remaining balance, reporting
 * outcomes in a popup dialog. onCreate binds the views, asks the view model for details, then
 * observes two values: model carries the result of a recharge and money carries the balance. The
 * button and the keyboard action both validate that the field is not empty, show the progress bar
 * and call rechargeCard. A localization delegate is hooked into context attachment, resources and
 * resume so the screen uses the selected language.
 */
package com.mideria.skytech.ui.Recharge

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.mideria.skytech.R
import com.mideria.skytech.Utils.Status
import com.airbnb.lottie.LottieAnimationView
import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener
import com.google.android.gms.ads.MobileAds

import java.util.Locale

import org.koin.android.ext.android.inject

class RechargeActivity : AppCompatActivity() , OnLocaleChangedListener {
    private val localizationDelegate = LocalizationActivityDelegate(this)
    private val rechargeViewModel:RechargeViewModel by inject()
    private lateinit var rechargeButton:TextView
    private lateinit var cardNumber:EditText
    private lateinit var backClick:ImageView
    private lateinit var remainMoney:TextView
    private lateinit var progressBar:ProgressBar
    private lateinit var cardNumberError:TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        // The listener and the delegate's onCreate run before super.onCreate, so the delegate is
        // ready before the base class sets up the activity and the layout is inflated.
        localizationDelegate.addOnLocaleChangedListener(this)
        localizationDelegate.onCreate()

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        // This must come before any listener setup below, since touching an unassigned lateinit
        // view throws UninitializedPropertyAccessException.
        initViews()
        MobileAds.initialize(this) {}
       rechargeButton.setOnClickListener {
            // Only emptiness is checked, so a field holding just spaces is still submitted.
            if (cardNumber.text.isNotEmpty()){
                progressBar.visibility = View.VISIBLE
                rechargeViewModel.rechargeCard(cardNumber.text.toString(),this)
            }else{
                cardNumberError.visibility = View.VISIBLE
            }

        }
        backClick.setOnClickListener {
            onBackPressed()
        }
        rechargeViewModel.getDetails(this)
        listenToViewModelValues()
        listenToEditTextValue()

    }
    private fun initViews(){
        rechargeButton = findViewById(R.id.Recharge_Card_Button)
        cardNumber = findViewById(R.id.Recharge_Card_Number_EditText)
        backClick = findViewById(R.id.Consumption_Back_Arrow_Click)
        remainMoney = findViewById(R.id.Recharge_Card_Remain_Money_Value)
        progressBar = findViewById(R.id.Recharge_Card_ProgressBar)
        cardNumberError = findViewById(R.id.Recharge_CardNumber_Error)
    }
    private fun listenToViewModelValues(){
        // Every status other than SUCCESS hides the progress bar and shows an error dialog when a
        // message is present. A success shows a dialog with the correct animation.
        rechargeViewModel.model.observe(this,{ resource->
            when(resource.status){
                Status.SUCCESS->{
                    resource.message?.let { showDialog(it,true) }
                }
                else -> {
                    progressBar.visibility = View.GONE
                    resource.message?.let { showDialog(it,false) }
                }
            }
        })
        rechargeViewModel.money.observe(this,{ resource->
            when(resource.status){
                Status.SUCCESS->{
                    // The data is converted to Float before display, so a value of 25 is shown as
                    // "25.0".
                    remainMoney.text = resource.data?.toFloat().toString()
                    progressBar.visibility = View.GONE
                }
                else -> {
                    progressBar.visibility = View.GONE
                    resource.message?.let { showDialog(it,false) }
                }
            }
        })
    }
    private fun listenToEditTextValue(){
        cardNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable?) {
                // After each edit the error label follows the field: it is hidden once any text
                // exists and shown again when the field is cleared.
                if (s.toString().isNotEmpty()){
                    cardNumberError.visibility = View.GONE
                }else{
                    cardNumberError.visibility = View.VISIBLE
                }
            }
        })
        // Submit the card on the enter key or the keyboard's done action
        cardNumber.setOnEditorActionListener { _, actionId, event ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN || actionId == EditorInfo.IME_ACTION_DONE) {
                // Because && binds tighter than ||, the done action submits even when no key event
                // is present, while the enter key counts only on its key-down event.
                if (cardNumber.text.isNotEmpty()){
                    progressBar.visibility = View.VISIBLE
                    rechargeViewModel.rechargeCard(cardNumber.text.toString(),this)
                }else{
                    cardNumberError.visibility = View.VISIBLE
                }


            }
            // Returning false does not consume the action, so the system's default handling still
            // runs after the submit.
            false
        }
    }
    override fun onBeforeLocaleChanged() {
    }

    override fun onAfterLocaleChanged() {
    }

    override fun attachBaseContext(newBase: Context) {
        // The locale override has to be applied before super.attachBaseContext, because
        // applyOverrideConfiguration cannot be called once the base context is in use.
        applyOverrideConfiguration(localizationDelegate.updateConfigurationLocale(newBase))
        super.attachBaseContext(newBase)
    }

    override fun getApplicationContext(): Context {
        // Routing through the delegate makes the returned context and resources follow the
        // selected locale rather than the device default.
        return localizationDelegate.getApplicationContext(super.getApplicationContext())
    }

    override fun getResources(): Resources {
        return localizationDelegate.getResources(super.getResources())
    }

    fun setLanguage(language: String?) {
        // The !! makes a null language throw NullPointerException instead of reaching the
        // delegate; the Locale overload behaves the same way.
        localizationDelegate.setLanguage(this, language!!)
    }

    fun setLanguage(locale: Locale?) {
        localizationDelegate.setLanguage(this, locale!!)
    }

    override fun onResume() {
        super.onResume()
        localizationDelegate.onResume(this)
    }
    /**
     * With isValid null only the static image shows; true swaps it for the correct animation and
     * false for the error animation. Both animations start invisible so at most one is visible.
     */
    private fun showDialog(title:String,isValid:Boolean? = null){
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dialog_layout)
        val dialogImage = dialog.findViewById<ImageView>(R.id.Dialog_Image)
        val errorLottie = dialog.findViewById<LottieAnimationView>(R.id.error_animation_view)
        val correctLottie = dialog.findViewById<LottieAnimationView>(R.id.correct_animation_view)
        errorLottie.visibility = View.INVISIBLE
        correctLottie.visibility = View.INVISIBLE
        dialogImage.visibility = View.VISIBLE
        if (isValid != null){
            dialogImage.visibility = View.INVISIBLE
            if (isValid){
                correctLottie.visibility = View.VISIBLE
            }else{
                errorLottie.visibility = View.VISIBLE

            }
        }
        val text = dialog.findViewById<TextView>(R.id.Dialog_message)
        text.text = title
        val okButton = dialog.findViewById<TextView>(R.id.Dialog_Ok)
        // The OK button dismisses the dialog; setCancelable(true) also lets the back key close it.
        okButton.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
}
