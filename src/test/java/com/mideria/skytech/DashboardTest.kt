/*
 * Drives the dashboard against IspServer. Each test signs a subscriber in and opens the screen
 * once its balance has arrived. It acts through the same confirmations a user sees, then checks
 * both the server's state and the screen.
 */
package com.mideria.skytech

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.blikoon.qrcodescanner.QrCodeActivity
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.mideria.skytech.ui.dashboard.DashboardActivity
import com.mideria.skytech.ui.dashboard.ui.dashboard.DashboardViewModel
import com.mideria.skytech.ui.loginUi.LoginActivity
import com.mideria.skytech.ui.profiles.ProfilesActivity
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class DashboardTest : AppTest() {

    /** Signs [user] in and opens the dashboard once it shows the balance. */
    private fun dashboard(user: String = "ahmed"): DashboardActivity {
        signIn(user)
        // A non-empty balance text means the first dashboard request has been answered.
        return launch<DashboardActivity>().also { a -> waitUntil { a.text(R.id.Dashboard_Money_Widget_Text).isNotEmpty() } }
    }

    /** Clicks [button] on the dashboard and Yes in the confirmation shown under [tag]. */
    private fun DashboardActivity.confirm(button: Int, tag: String) {
        findViewById<View>(button).performClick()
        // The confirmation is a fragment added by a transaction, so its view exists only after the
        // main looper runs.
        waitUntil { supportFragmentManager.findFragmentByTag(tag)?.view != null }
        // The renew, lend and logout confirmations share Logout_Yes_Button for their Yes.
        supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<View>(R.id.Logout_Yes_Button).performClick()
    }

    private fun newDialogMessage(): String {
        waitUntil { dialogMessage() != null }
        // Pressing OK dismisses the dialog, so a later dialogMessage() waits for a new one instead
        // of rereading this one.
        return dialogMessage()!!.also { ShadowDialog.getLatestDialog().findViewById<View>(R.id.Dialog_Ok).performClick() }
    }

    /**
     * Read from the server under its lock, so a payment is confirmed where it happened, not only
     * on screen.
     */
    private fun balance(user: String) = synchronized(server.state) { server.state.subscriber(user)!!.balance }

    @Test
    fun dashboardShowsGreetingPackageBalanceAndLendTitle() {
        // The default subscriber already owes 25, which the lend button must show.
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
        // 100 before renewing, 75 after: the server charged 25 for the package.
        assertEquals(75.0, balance("ahmed"), 0.0)
        waitUntil { dashboard.text(R.id.Dashboard_Money_Widget_Text) == "75.0" }
    }

    @Test
    fun renewWithTooSmallBalanceShowsTheServersRefusal() {
        // This subscriber holds 5, too little for the package, so the server refuses and charges
        // nothing.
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
        // 5 plus the loan makes 20, and the new debt of 15 shows on the lend button.
        assertEquals(20.0, balance("sara"), 0.0)
        waitUntil { dashboard.text(R.id.Dashboard_Refund_Button) == "Owed 15.0" }
        assertEquals("20.0", dashboard.text(R.id.Dashboard_Money_Widget_Text))

        // A second loan while one is unpaid is refused, and the balance stays at 20.
        dashboard.confirm(R.id.Dashboard_Refund_Button, "RENEW")
        assertEquals("You already have an unpaid loan", newDialogMessage())
        assertEquals(20.0, balance("sara"), 0.0)
    }

    @Test
    fun logoutClearsTheSessionAndGoesBackToLogin() {
        // A stored profile lets the check below prove that logout clears it too.
        prefs.edit().putString("PROFILE", "Home 8M").commit()
        val dashboard = dashboard()
        dashboard.findViewById<View>(R.id.Dashboard_Side_Menu_Button).performClick()
        dashboard.confirm(R.id.Logout_Container, "LOGOUT")
        // Logout overwrites the three keys with empty strings rather than removing them, so
        // getString returns "" and not null.
        assertEquals(listOf("", "", ""), listOf("ADV_API_KEY", "NAME", "PROFILE").map { prefs.getString(it, null) })
        assertEquals(LoginActivity::class.java.name, nextStarted(dashboard)!!.component!!.className)
        assertTrue(dashboard.isFinishing)
    }

    @Test
    fun qrTextShowsInTheDialogAndQrUrlOpensAViewer() {
        // Granting the camera first lets the scan button start the scanner without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        fun scan(activity: Activity, result: String) {
            activity.findViewById<View>(R.id.Dashboard_Qr_Reader_Button).performClick()
            val scanner = nextStarted(activity)!!
            assertEquals(QrCodeActivity::class.java.name, scanner.component!!.className)
            // Feeds back the scanner library's result extra, as if a code had been read.
            shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK,
                Intent().putExtra("com.blikoon.qrcodescanner.got_qr_scan_relult", result))
            shadowOf(Looper.getMainLooper()).idle()
        }
        val dashboard = dashboard()
        scan(dashboard, "WIFI:T:WPA;S:home;P:secret;;")
        // Plain text, here a Wi-Fi config string, appears in the message dialog.
        assertEquals("WIFI:T:WPA;S:home;P:secret;;", dialogMessage())

        // From the login screen, a URL goes to an ACTION_VIEW intent instead.
        val login = launch<LoginActivity>()
        scan(login, "https://provider.example/offer")
        val viewer = nextStarted(login)!!
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals(Uri.parse("https://provider.example/offer"), viewer.data)

        // With no app here to view it, a URL shows in the dialog like other text.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // checkActivities(true) makes Robolectric's startActivity throw for an intent nothing
        // resolves; both screens must still show the result.
        for (screen in listOf(login, dashboard)) {
            scan(screen, "https://provider.example/offer")
            assertEquals("https://provider.example/offer", dialogMessage())
        }
    }

    @Test
    fun anAcceptedPushTokenIsStoredAndLeavesTheBalanceAlone() {
        val dashboard = dashboard()
        // A separate view model built from Koin's global container, so the token call can be
        // watched apart from the screen's own.
        val viewModel = DashboardViewModel(GlobalContext.get().get())
        viewModel.postFirebaseToken("push-1", dashboard)
        // The post is finished once viewModelScope has no running child coroutines.
        waitUntil { viewModel.viewModelScope.coroutineContext.job.children.none() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("push-1", synchronized(server.state) { server.state.pushTokens["ahmed"] })
        // Null shows the token's answer was not taken as a balance update.
        assertNull(viewModel.moneyValue.value)
    }

    @Test
    fun confirmationsOpenWhileTheirScreenIsRecreatedCloseInsteadOfCrashing() {
        signIn()
        // Kept as a controller so the same activity can be recreated below.
        val controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        val dashboard = controller.get()
        dashboard.findViewById<View>(R.id.Dashboard_Renew_Button).performClick()
        dashboard.findViewById<View>(R.id.Logout_Container).performClick()
        dashboard.findViewById<View>(R.id.Change_Language_Container).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val tags = listOf("RENEW", "LOGOUT", "ChangeLanguageDialog")
        assertEquals(tags, tags.filter { dashboard.supportFragmentManager.findFragmentByTag(it) != null })
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreation, the new activity holds none of the three: confirmations that would be
        // restored are dismissed instead.
        assertEquals(listOf<String>(), tags.filter { controller.get().supportFragmentManager.findFragmentByTag(it) != null })

        val packages = Robolectric.buildActivity(ProfilesActivity::class.java).setup()
        val list = packages.get().findViewById<RecyclerView>(R.id.Profiles_Recycler)
        // Waits until the packages list's first row is laid out, then checks the profile-change
        // confirmation the same way.
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.Profile_Item_Change).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        packages.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(packages.get().supportFragmentManager.findFragmentByTag("CHANGE_PROFILE"))
    }
}
