/*
 * Registration screen that binds name, mobile, password and confirm-password fields plus a profile
 * spinner. It checks the fields live as the user types and passes the final check to
 * RegisterViewModel when the register button is pressed. Each field has a focus listener that
 * greys its box when left empty, and a text watcher that toggles its error label. The view model's
 * LiveData observers write to the same labels, so whichever writes last decides what is shown.
 * Locale handling goes through LocalizationActivityDelegate, which is hooked into creation,
 * resume, base-context attachment and resource lookup.
 */
package com.mideria.skytech.ui.RegisterUi

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.mideria.skytech.R
import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegisterActivity : AppCompatActivity(), OnLocaleChangedListener  {

    /**
     * Koin supplies the view model lazily, so it is created on first access inside onCreate rather
     * than at construction.
     */
    val viewModel: RegisterViewModel by viewModel()
    /**
     * Built as a property initializer because attachBaseContext uses it, and that runs before
     * onCreate.
     */
    private val localizationDelegate = LocalizationActivityDelegate(this)

    /**
     * All lateinit view fields are assigned only in initView, so reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var name: TextInputLayout
    lateinit var nameValue: TextInputEditText

    lateinit var mobile: TextInputLayout
    lateinit var mobileValue: TextInputEditText

    lateinit var password: TextInputLayout
    lateinit var passwordValue: TextInputEditText

    lateinit var confirmPassword: TextInputLayout
    lateinit var confirmPasswordValue: TextInputEditText

    lateinit var profileIdSpinner: Spinner

    lateinit var backToLogin: TextView




    override fun onCreate(savedInstanceState: Bundle?) {
        // The listener is registered and the delegate started before super.onCreate and
        // setContentView, so the layout is inflated after locale handling is in place.
        localizationDelegate.addOnLocaleChangedListener(this)
        localizationDelegate.onCreate()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // Must come before the handle* calls below, which read the lateinit fields it assigns.
        initView()
        handleNameEditText()
        handleMobileEditText()
        handlePasswordEditText()
        handleConfirmPasswordEditText()
        // Profile names arrive through the profileNames observer registered later in
        // listenToViewModelValues; LiveData still delivers the latest value once that observer is
        // added and the activity is started.
        viewModel.loadProfiles(this)

        backToLogin.setOnClickListener {
            onBackPressed()
        }

        handleRegisterButton()



        listenToViewModelValues()

    }

    override fun onResume() {
        super.onResume()
        localizationDelegate.onResume(this)
    }


    /**
     * Each TextInputLayout is paired with its inner TextInputEditText, so the layout can be
     * recoloured and the edit text read.
     */
    private fun initView(){
        name = findViewById(R.id.Register_Name)
        nameValue = findViewById(R.id.Register_Name_Value)
        mobile = findViewById(R.id.Register_mobile)
        mobileValue = findViewById(R.id.Register_mobile_Value)
        password = findViewById(R.id.Register_Password)
        passwordValue = findViewById(R.id.Register_Password_Value)
        confirmPassword = findViewById(R.id.Register_Confirm_Password)
        confirmPasswordValue = findViewById(R.id.Register_Confirm_Password_Value)
        profileIdSpinner = findViewById(R.id.Register_Profile_Id_Spinner)
        backToLogin = findViewById(R.id.Login_Go_To_Login_TextView)
    }


    private fun handleNameEditText(){
        // Gaining focus always whitens the box; losing it greys the box only if the field is
        // empty, so "" turns gray and "A" stays white.
        nameValue.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                name.setBoxBackgroundColor(ContextCompat.getColor(this,R.color.white ))
            }else{
                if(nameValue.text.toString().isEmpty())
                    name.setBoxBackgroundColor(ContextCompat.getColor(this,R.color.disable_gray) )
                else
                    name.setBoxBackgroundColor(ContextCompat.getColor(this,R.color.white) )

            }
        }


        nameValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            // The error label is looked up on every keystroke; it appears when the text becomes
            // empty and hides as soon as one character is typed.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s.toString().isEmpty()) findViewById<TextView>(R.id.Register_Name_Error).visibility = View.VISIBLE
                else findViewById<TextView>(R.id.Register_Name_Error).visibility = View.GONE
            }
        })



    }
    private fun handleMobileEditText(){

        // Same focus colouring as the name field: white while focused or filled, gray when left
        // empty.
        mobileValue.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                mobile.setBoxBackgroundColor(ContextCompat.getColor(this,R.color.white ))
            }else{
                if(mobileValue.text.toString().isEmpty())
                    mobile.setBoxBackgroundColor(ContextCompat.getColor(this,R.color.disable_gray) )
                else
                    mobile.setBoxBackgroundColor(ContextCompat.getColor(this,R.color.white) )

            }
        }

        mobileValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Three outcomes: empty text shows the required message, length 7 or more hides
                // the label, and lengths 1 to 6 show the invalid-number message. For example,
                // "12345" shows the invalid message and "1234567" hides it.
                if(s.toString().isEmpty()) {
                    findViewById<TextView>(R.id.Register_Mobile_Error).text = getString(R.string.mobile_is_required)
                    findViewById<TextView>(R.id.Register_Mobile_Error).visibility = View.VISIBLE
                }
                // numbers of up to 6 characters are treated as invalid
                else if(s.toString().length>6) findViewById<TextView>(R.id.Register_Mobile_Error).visibility = View.GONE
                else {
                    findViewById<TextView>(R.id.Register_Mobile_Error).text = getString(R.string.enter_valid_mobile)
                    findViewById<TextView>(R.id.Register_Mobile_Error).visibility = View.VISIBLE
                }
            }
        })
    }
    private fun handlePasswordEditText(){
        // Same focus colouring as the other fields.
        passwordValue.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                password.setBoxBackgroundColor(ContextCompat.getColor(this,R.color.white ))
            }else{
                if(passwordValue.text.toString().isEmpty())
                    password.setBoxBackgroundColor(ContextCompat.getColor(this,R.color.disable_gray) )
                else
                    password.setBoxBackgroundColor(ContextCompat.getColor(this,R.color.white) )

            }
        }


        passwordValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The empty check only toggles visibility, so the label keeps whatever text the
                // layout or an earlier update gave it.
                if(s.toString().isEmpty()) findViewById<TextView>(R.id.Register_Password_Error).visibility = View.VISIBLE
                else findViewById<TextView>(R.id.Register_Password_Error).visibility = View.GONE
                // Editing the password re-runs the match check with the confirm text first and the
                // new password second, so a confirm field that matched before can now report a
                // mismatch through the isConfirmPasswordValid observer.
                viewModel.isConfirmPasswordValid(confirmPasswordValue.text.toString(),s.toString())
            }
        })
    }
    private fun handleConfirmPasswordEditText(){
        // Same focus colouring as the other fields.
        confirmPasswordValue.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                confirmPassword.setBoxBackgroundColor(ContextCompat.getColor(this,R.color.white ))
            }else{
                if(confirmPasswordValue.text.toString().isEmpty())
                    confirmPassword.setBoxBackgroundColor(ContextCompat.getColor(this,R.color.disable_gray) )
                else
                    confirmPassword.setBoxBackgroundColor(ContextCompat.getColor(this,R.color.white) )

            }
        }


        confirmPasswordValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Compares directly with the current password text rather than asking the view
                // model. For example, "abc" against "abd" shows the mismatch message.
                if(s.toString().isEmpty()){
                    findViewById<TextView>(R.id.Register_Confirm_Password_Error).text = getString(R.string.confirm_password_required)
                    findViewById<TextView>(R.id.Register_Confirm_Password_Error).visibility = View.VISIBLE}
                else if(s.toString() != passwordValue.text.toString()){
                    findViewById<TextView>(R.id.Register_Confirm_Password_Error).text = getString(R.string.password_doesn_t_match)
                    findViewById<TextView>(R.id.Register_Confirm_Password_Error).visibility = View.VISIBLE }
                else findViewById<TextView>(R.id.Register_Confirm_Password_Error).visibility = View.GONE

            }
        })
    }

    private fun handleRegisterButton(){
        findViewById<TextView>(R.id.Register_Button).setOnClickListener {

            // Raw field strings and the spinner position go to the view model. The position is -1
            // (AdapterView.INVALID_POSITION) when nothing is selected. All outcomes come back only
            // through the LiveData observers below.
            viewModel.checkIfCanRegister(
                nameValue.text.toString(),
                mobileValue.text.toString(),
                passwordValue.text.toString(),
                confirmPasswordValue.text.toString(),
                profileIdSpinner.selectedItemPosition,
                this
            )
        }
    }


    private fun listenToViewModelValues(){
        // The emitted wrapper may carry a null message, and in that case no toast is shown.
        viewModel.message.observe(this) {
            val message = it.message
            if (message != null)
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()

        }

        // A true value hides the name error and false shows it; this can override what the text
        // watcher last set.
        viewModel.isNameValid.observe(this){
            if(it) findViewById<TextView>(R.id.Register_Name_Error).visibility = View.GONE
            else findViewById<TextView>(R.id.Register_Name_Error).visibility = View.VISIBLE
        }
        // Holds a string resource id for the error, or null when the number is accepted; the id is
        // resolved with getString each time.
        viewModel.isMobileValid.observe(this){
            if(it == null) findViewById<TextView>(R.id.Register_Mobile_Error).visibility = View.GONE
            else {
                findViewById<TextView>(R.id.Register_Mobile_Error).text = getString(it)
                findViewById<TextView>(R.id.Register_Mobile_Error).visibility = View.VISIBLE
            }
        }
        // Boolean result, handled the same way as the name result.
        viewModel.isPasswordValid.observe(this){
            if(it) findViewById<TextView>(R.id.Register_Password_Error).visibility = View.GONE
            else findViewById<TextView>(R.id.Register_Password_Error).visibility = View.VISIBLE
        }
        // Same id-or-null contract as the mobile result, so the label text comes from the view
        // model instead of the watcher's strings.
        viewModel.isConfirmPasswordValid.observe(this){
            if(it == null) findViewById<TextView>(R.id.Register_Confirm_Password_Error).visibility = View.GONE
            else {
                findViewById<TextView>(R.id.Register_Confirm_Password_Error).text = getString(it)
                findViewById<TextView>(R.id.Register_Confirm_Password_Error).visibility = View.VISIBLE
            }
        }
        // Only this observer toggles the profile error label; no text watcher touches it.
        viewModel.isProfileIdValid.observe(this){
            if(it) findViewById<TextView>(R.id.Register_Profile_Id_Error).visibility = View.GONE
            else findViewById<TextView>(R.id.Register_Profile_Id_Error).visibility = View.VISIBLE
        }

        viewModel.profileNames.observe( this){
            // A null data list becomes an empty list, leaving the spinner empty. A new adapter is
            // set on each emission, so the spinner's selection starts over.
            val arrayAdapter: ArrayAdapter<String?> = ArrayAdapter(this, android.R.layout.simple_spinner_item, (it.data?: ArrayList<String?>()) )
            profileIdSpinner.adapter = arrayAdapter
        }



    }


    /**
     * Applies the stored locale as an override configuration before super.attachBaseContext and
     * before any resources are read, because ContextThemeWrapper refuses an override once
     * resources exist.
     */
    override fun attachBaseContext(newBase: Context) {
        applyOverrideConfiguration(localizationDelegate.updateConfigurationLocale(newBase))
        super.attachBaseContext(newBase)
    }

    /**
     * Routed through the delegate so the application context also reflects the chosen locale.
     */
    override fun getApplicationContext(): Context {
        return localizationDelegate.getApplicationContext(super.getApplicationContext())
    }

    /**
     * Every getString call and layout inflation in this class goes through this override, so it
     * reflects the delegate's locale.
     */
    override fun getResources(): Resources {
        return localizationDelegate.getResources(super.getResources())
    }

    /**
     * A null argument throws NullPointerException because of the non-null assertion.
     */
    fun setLanguage(language: String?) {
        localizationDelegate.setLanguage(this, language!!)
    }

    /**
     * Same as the string overload: a null locale throws NullPointerException.
     */
    fun setLanguage(locale: Locale?) {
        localizationDelegate.setLanguage(this, locale!!)
    }

    /**
     * Required by OnLocaleChangedListener; nothing is done before or after a locale change.
     */
    override fun onBeforeLocaleChanged() {
    }

    override fun onAfterLocaleChanged() {
    }
}
