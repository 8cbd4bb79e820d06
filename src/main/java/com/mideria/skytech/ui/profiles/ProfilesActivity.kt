/*
 * Shows the user's profiles in a list and lets them switch to another one, with the app locale
 * applied through a localization delegate. onCreate sets up the views and clicks, asks the view
 * model to load all profiles and details, and then observes its profiles and profileName values. A
 * tapped row reaches showConfirmationDialog through a callback that carries the row position as a
 * string. Confirming in ChangeProfileDialog calls changeProfile with the id and name looked up at
 * that position, and a failed load with a message opens a simple message dialog.
 */
package com.mideria.skytech.ui.profiles

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mideria.skytech.R
import com.mideria.skytech.Utils.CallBackCaller
import com.mideria.skytech.Utils.Status
import com.mideria.skytech.ui.profiles.adapter.ProfileRecyclerAdapter
import com.mideria.skytech.ui.profiles.dialogs.ChangeProfileDialog
import com.airbnb.lottie.LottieAnimationView
import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener
import com.google.android.gms.ads.MobileAds
import org.koin.android.ext.android.inject

import java.util.Locale

class ProfilesActivity : AppCompatActivity(), OnLocaleChangedListener {

    private lateinit var currentProfile: TextView
    private lateinit var profilesList: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var backClick: ImageView
    /**
     * Resolved from Koin lazily, on first access in onCreate.
     */
    private val profilesViewModel: ProfilesViewModel by inject()

    private val localizationDelegate = LocalizationActivityDelegate(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        // The listener is registered and the delegate's onCreate runs before super.onCreate, so
        // the locale handling is in place before setContentView inflates the layout.
        localizationDelegate.addOnLocaleChangedListener(this)
        localizationDelegate.onCreate()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profiles)
        initViews()
        handleClicks()
        MobileAds.initialize(this) {}
        profilesViewModel.getAllProfiles(this)
        profilesViewModel.getDetails()
        // Observers are attached after the load requests start. observe hands over the latest
        // value as soon as it is attached, so a result that arrives early is still shown.
        listenToViewModelValues()
    }

    override fun onBeforeLocaleChanged() {

    }

    override fun onAfterLocaleChanged() {

    }

    private fun initViews() {
        currentProfile = findViewById(R.id.Profiles_Current_Profile)
        profilesList = findViewById(R.id.Profiles_Recycler)
        progressBar = findViewById(R.id.Profiles_Progress)
        backClick = findViewById(R.id.Profile_Back_Arrow_Click)
        // The spinner stays visible until the first profiles result arrives, and both branches of
        // the observer hide it.
        progressBar.visibility = View.VISIBLE
        profilesList.layoutManager = LinearLayoutManager(this)
        profilesList.setHasFixedSize(true)
    }

    private fun handleClicks() {
        backClick.setOnClickListener {
            onBackPressed()
        }
    }

    private fun listenToViewModelValues() {
        profilesViewModel.profiles.observe(this, {
            if (it.status == Status.SUCCESS) {
                // A success with null data sets a null adapter, which leaves the list empty.
                val adapter = if (it.data == null) null else ProfileRecyclerAdapter(
                    it.data,
                    this,
                    object : CallBackCaller {
                        override fun onClick(profilePos: String) {
                            showConfirmationDialog(profilePos)
                        }
                    })
                progressBar.visibility = View.GONE
                profilesList.adapter = adapter
            } else {
                progressBar.visibility = View.GONE
                // When the status is not SUCCESS and the message is null, the spinner is hidden
                // and nothing else is shown.
                it.message?.let { it1 -> showDialog(it1) }
            }
        })
        profilesViewModel.profileName.observe(this, {
            // The localized label goes on the first line and the profile name on the second.
            currentProfile.text = getString(R.string.current_package)+"\n"+it.toString()
        })
    }

    /**
     * profilePos is a list position passed as a string, and toInt throws NumberFormatException if
     * it is not numeric. The name and the id are read at that same position, so both lookups must
     * index the same profiles.
     */
    fun showConfirmationDialog(profilePos: String) {
        ChangeProfileDialog(profilesViewModel.getProfileName(profilePos.toInt()),
            object : CallBackCaller {
                override fun onClick(value: String) {
                    profilesViewModel.changeProfile(
                        profilesViewModel.getProfileId(profilePos.toInt()),
                        profilesViewModel.getProfileName(profilePos.toInt()),
                        this@ProfilesActivity
                    )
                }
            }).show(supportFragmentManager, "CHANGE_PROFILE")
    }
    override fun onResume() {
        super.onResume()
        localizationDelegate.onResume(this)
    }

    fun setLanguage(language: String?) {
        // A null argument throws NullPointerException here.
        localizationDelegate.setLanguage(this, language!!)
    }

    fun setLanguage(locale: Locale?) {
        localizationDelegate.setLanguage(this, locale!!)
    }

    // Apply the stored app locale before the base context is attached
    override fun attachBaseContext(newBase: Context) {
        applyOverrideConfiguration(localizationDelegate.updateConfigurationLocale(newBase))
        super.attachBaseContext(newBase)
    }

    /**
     * Returns the delegate-wrapped context, so lookups through it follow the chosen locale.
     */
    override fun getApplicationContext(): Context {
        return localizationDelegate.getApplicationContext(super.getApplicationContext())
    }

    /**
     * getString in this activity goes through these resources, so labels such as current_package
     * are localized.
     */
    override fun getResources(): Resources {
        return localizationDelegate.getResources(super.getResources())
    }
    private fun showDialog(title: String) {

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog can be dismissed with back or an outside tap as well as with OK.
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dialog_layout)

        val dialogImage: ImageView = dialog.findViewById(R.id.Dialog_Image)
        val errorAnimation: LottieAnimationView =
            dialog.findViewById(R.id.error_animation_view)
        val correctAnimation: LottieAnimationView =
            dialog.findViewById(R.id.correct_animation_view)


        // Only the correct animation stays visible, and the image and the error animation are
        // hidden, whatever the message says.
        errorAnimation.visibility = View.INVISIBLE
        correctAnimation.visibility = View.VISIBLE
        dialogImage.visibility = View.INVISIBLE
        val dialogMessage: TextView = dialog.findViewById(R.id.Dialog_message)
        dialogMessage.text = title
        val dialogOk: TextView = dialog.findViewById(R.id.Dialog_Ok)

        dialogOk.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }
}
