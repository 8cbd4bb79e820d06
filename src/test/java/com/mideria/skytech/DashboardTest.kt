package com.mideria.skytech

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.blikoon.qrcodescanner.QrCodeActivity
import com.mideria.skytech.ui.dashboard.DashboardActivity
import com.mideria.skytech.ui.loginUi.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class DashboardTest : AppTest() {

    /** Signs [user] in and opens the dashboard once it shows the balance. */
    private fun dashboard(user: String = "ahmed"): DashboardActivity {
        signIn(user)
        return launch<DashboardActivity>().also { a -> waitUntil { a.text(R.id.Dashboard_Money_Widget_Text).isNotEmpty() } }
    }

    /** Clicks [button] on the dashboard and Yes in the confirmation shown under [tag]. */
    private fun DashboardActivity.confirm(button: Int, tag: String) {
        findViewById<View>(button).performClick()
        waitUntil { supportFragmentManager.findFragmentByTag(tag)?.view != null }
        supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<View>(R.id.Logout_Yes_Button).performClick()
    }

    private fun newDialogMessage(): String {
        waitUntil { dialogMessage() != null }
        return dialogMessage()!!.also { ShadowDialog.getLatestDialog().findViewById<View>(R.id.Dialog_Ok).performClick() }
    }

    private fun balance(user: String) = synchronized(server.state) { server.state.subscriber(user)!!.balance }

    @Test
    fun dashboardShowsGreetingPackageBalanceAndLendTitle() {
        synchronized(server.state) { server.state.subscriber("ahmed")!!.apply { lent = true; debts = 25.0 } }
        val dashboard = dashboard()
        assertEquals("Hello Ahmed", dashboard.text(R.id.Dashboard_User_Name))
        assertEquals("Home 8M", dashboard.text(R.id.Dashboard_Profile_Widget_Text))
        assertEquals("100.0", dashboard.text(R.id.Dashboard_Money_Widget_Text))
        assertEquals("Owed 25.0", dashboard.text(R.id.Dashboard_Refund_Button))
    }

    @Test
    fun renewPaysThePackageAndRefreshesTheBalance() {
        val dashboard = dashboard()
        dashboard.confirm(R.id.Dashboard_Renew_Button, "RENEW")
        assertEquals("Package renewed", newDialogMessage())
        assertEquals(75.0, balance("ahmed"), 0.0)
        waitUntil { dashboard.text(R.id.Dashboard_Money_Widget_Text) == "75.0" }
    }

    @Test
    fun renewWithTooSmallBalanceShowsTheServersRefusal() {
        val dashboard = dashboard("sara")
        dashboard.confirm(R.id.Dashboard_Renew_Button, "RENEW")
        assertEquals("Your balance is too small", newDialogMessage())
        assertEquals(5.0, balance("sara"), 0.0)
    }

    @Test
    fun lendMeAddsTheLoanOnceAndRefusesASecond() {
        val dashboard = dashboard("sara")
        dashboard.confirm(R.id.Dashboard_Refund_Button, "RENEW")
        assertEquals("The loan was added to your balance", newDialogMessage())
        assertEquals(20.0, balance("sara"), 0.0)
        waitUntil { dashboard.text(R.id.Dashboard_Refund_Button) == "Owed 15.0" }
        assertEquals("20.0", dashboard.text(R.id.Dashboard_Money_Widget_Text))

        dashboard.confirm(R.id.Dashboard_Refund_Button, "RENEW")
        assertEquals("You already have an unpaid loan", newDialogMessage())
        assertEquals(20.0, balance("sara"), 0.0)
    }

    @Test
    fun logoutClearsTheSessionAndGoesBackToLogin() {
        prefs.edit().putString("PROFILE", "Home 8M").commit()
        val dashboard = dashboard()
        dashboard.findViewById<View>(R.id.Dashboard_Side_Menu_Button).performClick()
        dashboard.confirm(R.id.Logout_Container, "LOGOUT")
        assertEquals(listOf("", "", ""), listOf("ADV_API_KEY", "NAME", "PROFILE").map { prefs.getString(it, null) })
        assertEquals(LoginActivity::class.java.name, nextStarted(dashboard)!!.component!!.className)
        assertTrue(dashboard.isFinishing)
    }

    @Test
    fun qrTextShowsInTheDialogAndQrUrlOpensAViewer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        fun scan(activity: Activity, result: String) {
            activity.findViewById<View>(R.id.Dashboard_Qr_Reader_Button).performClick()
            val scanner = nextStarted(activity)!!
            assertEquals(QrCodeActivity::class.java.name, scanner.component!!.className)
            shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK,
                Intent().putExtra("com.blikoon.qrcodescanner.got_qr_scan_relult", result))
            shadowOf(Looper.getMainLooper()).idle()
        }
        scan(dashboard(), "WIFI:T:WPA;S:home;P:secret;;")
        assertEquals("WIFI:T:WPA;S:home;P:secret;;", dialogMessage())

        val login = launch<LoginActivity>()
        scan(login, "https://provider.example/offer")
        val viewer = nextStarted(login)!!
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals(Uri.parse("https://provider.example/offer"), viewer.data)
    }
}
