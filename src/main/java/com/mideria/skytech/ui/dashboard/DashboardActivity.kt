/*
 * Hosts the main screen, with bottom navigation tied to the nav_host_fragment controller and a
 * sliding side drawer whose entries open other screens or dialogs. A LocalizationActivityDelegate
 * is wired into creation, resume, the base context, resources and the application context, so the
 * chosen language applies throughout the activity. The language entry passes the dialog's returned
 * value to setLanguage. The logout entry blanks the stored session values, then replaces this
 * screen with LoginActivity.
 */
package com.mideria.skytech.ui.dashboard

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Bundle
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController

import com.mideria.skytech.R
import com.mideria.skytech.Utils.CallBackCaller
import com.mideria.skytech.Utils.ClickListener
import com.mideria.skytech.ui.bandwidth.BandwidthActivity
import com.mideria.skytech.ui.bills.BillsActivity
import com.mideria.skytech.ui.dashboard.LanguageDialog.ChangeLanguageDialog
import com.mideria.skytech.ui.dashboard.LogoutDialog.LogoutDialog
import com.mideria.skytech.ui.dashboard.ui.dashboard.DashboardViewModel
import com.mideria.skytech.ui.events.EventsActivity
import com.mideria.skytech.ui.loginUi.LoginActivity
import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yarolegovich.slidingrootnav.SlideGravity
import com.yarolegovich.slidingrootnav.SlidingRootNav
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder

import java.util.Locale

import org.koin.android.ext.android.inject

class DashboardActivity : AppCompatActivity(), OnLocaleChangedListener {
    private lateinit var slidingRootNav: SlidingRootNav
    private val dashboardViewModel: DashboardViewModel by inject()
    private val localizationDelegate = LocalizationActivityDelegate(this)
    private lateinit var languageButton: LinearLayout
    private lateinit var logoutButton: LinearLayout
    private lateinit var eventsButton: LinearLayout
    private lateinit var bandwidth: LinearLayout
    private lateinit var billsContainer: LinearLayout
    val sharedPreferences : SharedPreferences by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The listener is registered and the delegate's onCreate runs before super.onCreate, so
        // the locale is in place before the layout is inflated.
        localizationDelegate.addOnLocaleChangedListener(this)
        localizationDelegate.onCreate()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        val navView: BottomNavigationView = findViewById(R.id.nav_view)

        val navController = findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.navigation_dashboard, R.id.navigation_home, R.id.navigation_notifications
            )
        )
        navView.setupWithNavController(navController)

        // Marks the dashboard tab as selected at start; because the view is set up with the nav
        // controller, this also drives navigation to that destination.
        navView.selectedItemId = R.id.navigation_dashboard

        // Only an exact display-language name of "English" keeps the drawer on the left, so any
        // other default language opens it from the right.
        val gravity = when {
            Locale.getDefault().displayLanguage != "English" -> {
                SlideGravity.RIGHT
            }
            else -> {
                SlideGravity.LEFT
            }
        }

        slidingRootNav = SlidingRootNavBuilder(this)
            .withMenuLayout(R.layout.menu_left_drawer)
            .withDragDistance(140)
            .withGravity(gravity)
            .inject()

        // These lookups run after inject(), which adds the drawer's menu layout to the activity.
        languageButton = findViewById(R.id.Change_Language_Container)
        logoutButton = findViewById(R.id.Logout_Container)
        eventsButton = findViewById(R.id.Events_Container)
        bandwidth = findViewById(R.id.Bandwidth_Container)
        billsContainer = findViewById(R.id.Bills_Container)

        // Each drawer entry closes the menu before acting, so it isn't still open when the user
        // returns.
        languageButton.setOnClickListener {
            slidingRootNav.closeMenu()
            ChangeLanguageDialog(this, object : CallBackCaller {
                override fun onClick(value: String) {
                    setLanguage(value)
                }
            }).show(supportFragmentManager, ChangeLanguageDialog.TAG)
        }

        eventsButton.setOnClickListener {
            slidingRootNav.closeMenu()
            startActivity(Intent(this, EventsActivity::class.java))
        }

        bandwidth.setOnClickListener {
            slidingRootNav.closeMenu()
            startActivity(Intent(this, BandwidthActivity::class.java))
        }

        billsContainer.setOnClickListener {
            slidingRootNav.closeMenu()
            startActivity(Intent(this, BillsActivity::class.java))
        }

        logoutButton.setOnClickListener {
            slidingRootNav.closeMenu()
            // clear the stored session, then go to LoginActivity
            LogoutDialog(object : ClickListener {
                override fun onClick() {
                    val editor = sharedPreferences.edit()
                    // Keys are set to empty strings rather than removed, so any reader sees ""
                    // instead of a missing value.
                    editor.putString("ADV_API_KEY", "")
                    editor.putString("PROFILE", "")
                    editor.putString("NAME", "")
                    // apply() writes in the background, and the switch to LoginActivity does not
                    // wait for it.
                    editor.apply()
                    val intent = Intent(this@DashboardActivity, LoginActivity::class.java)
                    startActivity(intent)
                    // Finishing removes the dashboard from the back stack, so Back from login does
                    // not return here.
                    finish()
                }

            }).show(supportFragmentManager, "LOGOUT")
        }

    }

    /**
     * slidingRootNav is lateinit, so calling this before onCreate has run throws.
     */
    fun openSideMenu() {
        slidingRootNav.openMenu()
    }

    override fun onResume() {
        super.onResume()
        // Lets the delegate react to a language set while this screen was not in the foreground.
        localizationDelegate.onResume(this)
    }

    override fun attachBaseContext(newBase: Context) {
        // The override configuration must be applied before super.attachBaseContext, which is the
        // point where the base context is bound.
        applyOverrideConfiguration(localizationDelegate.updateConfigurationLocale(newBase))
        super.attachBaseContext(newBase)
    }

    override fun getApplicationContext(): Context {
        return localizationDelegate.getApplicationContext(super.getApplicationContext())
    }

    /**
     * Resources come through the delegate, so strings resolve in the selected language.
     */
    override fun getResources(): Resources {
        return localizationDelegate.getResources(super.getResources())
    }

    /**
     * Takes the string value from ChangeLanguageDialog; the delegate stores it and updates this
     * activity.
     */
    fun setLanguage(language: String) {
        localizationDelegate.setLanguage(this, language)
    }

    fun setLanguage(locale: Locale) {
        localizationDelegate.setLanguage(this, locale)
    }

    /**
     * Both locale callbacks are left empty, so a language change needs no extra work here.
     */
    override fun onAfterLocaleChanged() {

    }

    override fun onBeforeLocaleChanged() {

    }
}
