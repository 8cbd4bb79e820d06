/*
 * Runs the login screen. It sends the entered username and password to a Koin-injected
 * LoginViewModel and reacts to that model's LiveData: the login resource switches a progress bar,
 * opens the dashboard or shows an error dialog, and saved credentials fill in the fields. The QR
 * button checks the camera permission and asks for it through permReqLauncher if needed, then
 * starts the scanner through resultLauncher. Scanned URLs open through ACTION_VIEW and other text
 * goes to a dialog. Locale handling goes through LocalizationActivityDelegate, which wraps the
 * context, the resources and the lifecycle callbacks.
 */
package com.mideria.skytech.ui.loginUi

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.webkit.URLUtil
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.mideria.skytech.R
import com.mideria.skytech.Utils.Status
import com.mideria.skytech.ui.RegisterUi.RegisterActivity
import com.mideria.skytech.ui.dashboard.DashboardActivity
import com.airbnb.lottie.LottieAnimationView
import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener
import com.blikoon.qrcodescanner.QrCodeActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

class LoginActivity : AppCompatActivity(),OnLocaleChangedListener  {


    /**
     * Koin resolves this lazily on first read, which happens when onCreate registers the
     * observers.
     */
    val viewModel by viewModel<LoginViewModel>()

    // making instance from TextInputLayout that contains the userName edit text
    lateinit var userName: TextInputLayout
    /**
     * Login passes this field's text, while the emptiness check reads the same view through a
     * fresh findViewById.
     */
    lateinit var userNameValue: TextInputEditText
    lateinit var autoLogin:TextView
    lateinit var rememberMe:CheckBox
    lateinit var qrReader:ImageView
    lateinit var portNumberError:TextView

    // Resulting the QR scanner activity
    private lateinit var resultLauncher:ActivityResultLauncher<Intent>

    /**
     * Built at construction time, so it already exists when attachBaseContext runs, which is
     * before onCreate.
     */
    private val localizationDelegate = LocalizationActivityDelegate(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        // The listener and the delegate's onCreate are set up before super.onCreate, so the locale
        // is in place before the layout inflates.
        localizationDelegate.addOnLocaleChangedListener(this)
        localizationDelegate.onCreate()

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Must run before the handle* calls, because they read lateinit views such as autoLogin
        // and qrReader, and reading them unset throws UninitializedPropertyAccessException.
        initViews()

        // handling for auto login Button
        handleAutoLoginButton()
        //Handling For Username edit text
        handleUsernameEditText()
        //  handling login Button
        handleLoginButton()
        // handling QR code button
        handleQrClick()
        // Observe View model values
        observeViewModelValues()
        // Result of the QR code scanning activity
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {

                // The key is the scanner library's result extra. When the data or the extra is
                // missing, the result is an empty string, which fails isValidUrl and lands in the
                // dialog branch.
                val qrResult = result.data?.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult") ?: ""
                // Text that parses as a URL is handed to whatever app handles ACTION_VIEW. Any
                // other text, or a URL that no app can view, is shown in the dialog with the error
                // animation.
                if (URLUtil.isValidUrl(qrResult)) {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(qrResult))
                    // isValid = false makes showDialog show the error animation instead of the
                    // plain image.
                    try { startActivity(browserIntent) } catch (e: ActivityNotFoundException) { showDialog(qrResult, false) }
                } else
                {
                    showDialog(qrResult, false)
                }
            }
        }
       //   handling saved credentials
        viewModel.getSavedCredentials()
    }

    /**
     * Binds the lateinit views and wires the register link, which opens RegisterActivity without
     * finishing this screen.
     */
    private fun initViews(){
        userName = findViewById(R.id.UserName)
        userNameValue = findViewById(R.id.UserName_Value)
        autoLogin = findViewById(R.id.Button_auto_login)
        rememberMe = findViewById(R.id.Login_Remember_Me)
        portNumberError = findViewById(R.id.Login_Port_Number_Error)
        qrReader = findViewById(R.id.Dashboard_Qr_Reader_Button)
        findViewById<TextView>(R.id.Login_Go_To_Register_TextView).setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
    }

    /**
     * Called before getSavedCredentials, so the credentials observer is attached before the load
     * starts.
     */
    private fun observeViewModelValues(){

        //Observe the login View model
        viewModel.users.observe(this) { it ->

            when (it.status) {
                // Each status fetches the ProgressBar by id again rather than keeping a reference.
                Status.LOADING -> {
                    findViewById<ProgressBar>(R.id.Progress).visibility = View.VISIBLE
                }
                Status.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.Progress).visibility = View.GONE
                    val intent = Intent(this, DashboardActivity::class.java)
                    startActivity(intent)
                    // finish drops the login screen from the back stack, so Back from the
                    // dashboard doesn't return here.
                    finish()
                }
                else -> {
                    // This branch covers every status other than LOADING and SUCCESS. A null
                    // message shows no dialog, and only the progress bar is hidden.
                    it.message?.let { it1 -> showDialog(it1, false) }
                    findViewById<ProgressBar>(R.id.Progress).visibility = View.GONE
                }
            }
        }

        // handling saved credentials
        viewModel.credentials.observe(
            this,
        ) {

            Log.v("LoginDebug", "port number activity ${it.portNumber}")

            // Empty saved values leave the field as it is rather than clearing it.
            if (it.userName.isNotEmpty())
            {
                findViewById<TextInputEditText>(R.id.UserName_Value).setText(it.userName)
            }
            if (it.password.isNotEmpty())
            {
                findViewById<TextInputEditText>(R.id.Password_Value).setText(it.password)
            }
        }
    }
    private fun handleAutoLoginButton(){

        autoLogin.setOnClickListener {
            viewModel.autoLogin(this)
        }
    }
    private fun handleLoginButton(){
        findViewById<TextView>(R.id.Button).setOnClickListener {
            val username = findViewById<TextInputEditText>(R.id.UserName_Value).text.toString()

            // An empty username shows the inline error and skips the view-model call. The text
            // watcher hides the error again once a character is typed.
            if (username.isNotEmpty()) {
                viewModel.login(

                    userNameValue.text.toString(),
                    findViewById<TextInputEditText>(R.id.Password_Value).text.toString(),
                    rememberMe.isChecked,
                    this
                )
            } else if (username.isEmpty()) {
                findViewById<TextView>(R.id.Login_UserName_Error).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.Login_UserName_Error).visibility = View.GONE
            }
        }
    }

    private fun handleUsernameEditText(){
        findViewById<TextInputEditText>(R.id.UserName_Value).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // Toggles the username error on every change, so clearing the field brings the
                // error back straight away.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s.toString().isNotEmpty()) {
                        findViewById<TextView>(R.id.Login_UserName_Error).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.Login_UserName_Error).visibility =
                            View.VISIBLE
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }

            }
        )
    }

    private fun handleQrClick(){
        qrReader.setOnClickListener { openQRScreen() }
    }


    //............................................................................................
    //  language localization
    override fun onResume() {
        super.onResume()
        localizationDelegate.onResume(this)
    }

    override fun attachBaseContext(newBase: Context) {
        // The locale-adjusted configuration must be applied before super.attachBaseContext,
        // because Android rejects applyOverrideConfiguration once the base context is attached.
        applyOverrideConfiguration(localizationDelegate.updateConfigurationLocale(newBase))
        super.attachBaseContext(newBase)
    }

    override fun getApplicationContext(): Context {
        // Returns the delegate's wrapped context, so code using the application context sees the
        // chosen locale.
        return localizationDelegate.getApplicationContext(super.getApplicationContext())
    }

    override fun getResources(): Resources {
        return localizationDelegate.getResources(super.getResources())
    }

    fun setLanguage(language: String?) {
        // A null argument throws a NullPointerException at the !!, before the delegate is called.
        localizationDelegate.setLanguage(this, language!!)
    }

    fun setLanguage(locale: Locale?) {
        localizationDelegate.setLanguage(this, locale!!)
    }
    override fun onBeforeLocaleChanged() {
    }

    override fun onAfterLocaleChanged() {
    }


    /**
     * Passed as a whole to RequestMultiplePermissions. Its one entry is the camera permission that
     * openQRScreen checks.
     */
    var PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA
    )
    /**
     * Registered as a field initializer during construction, which is allowed because the activity
     * hasn't started yet. If the permission is denied, nothing happens and no scanner opens.
     */
    private val permReqLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val granted = permissions.entries.all {
            it.value == true
        }
        if (granted) {
            val i = Intent(this, QrCodeActivity::class.java)
            resultLauncher.launch(i)
        }
    }


    /**
     * Both branches launch the scanner through resultLauncher, so its result handler in onCreate
     * handles every scan.
     */
    private fun openQRScreen() {

        // Launch the scanner directly if the camera permission is already granted,
        // otherwise request it first
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED) {
            val i = Intent(this, QrCodeActivity::class.java)
            resultLauncher.launch(i)
        } else {
            permReqLauncher.launch(PERMISSIONS)
        }
    }

    /**
     * A cancelable, untitled dialog that shows title as its message. For example, isValid null
     * shows the static image, true shows the done animation and false shows the error animation.
     */
    private fun showDialog(title: String, isValid: Boolean? = null) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dialog_layout)

        val img = dialog.findViewById<ImageView>(R.id.Dialog_Image)
        val error = dialog.findViewById<LottieAnimationView>(R.id.error_animation_view)
        val done = dialog.findViewById<LottieAnimationView>(R.id.correct_animation_view)
        error.visibility = View.INVISIBLE
        done.visibility = View.INVISIBLE
        img.visibility = View.VISIBLE
        // Both animations start INVISIBLE and the image starts VISIBLE, so only one indicator is
        // ever shown.
        if (isValid != null) {
            img.visibility = View.INVISIBLE
            if (isValid) done.visibility = View.VISIBLE else error.visibility = View.VISIBLE
        }
        val bodyText = dialog.findViewById<TextView>(R.id.Dialog_message)
        bodyText.text = title
        val yesText = dialog.findViewById<TextView>(R.id.Dialog_Ok)

        // The OK text only dismisses the dialog. Tapping outside does the same, because the dialog
        // is cancelable.
        yesText.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

}
