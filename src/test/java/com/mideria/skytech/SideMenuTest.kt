/*
 * Checks the dashboard's side menu. Opening it slides the content sideways, and picking an entry
 * slides it back and starts that entry's screen; the language entry shows the ChangeLanguageDialog
 * sheet instead. Choosing Arabic there must set ApiService.language, store "ar" under
 * MainActivity.languageKey, recreate the activity in Arabic and keep Arabic for later launches.
 */
package com.mideria.skytech

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.mideria.skytech.data.api.ApiService
import com.mideria.skytech.ui.bandwidth.BandwidthActivity
import com.mideria.skytech.ui.bills.BillsActivity
import com.mideria.skytech.ui.dashboard.DashboardActivity
import com.mideria.skytech.ui.events.EventsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SideMenuTest : AppTest() {

    /** The dashboard's own content, which the side menu moves aside. */
    private val DashboardActivity.content get() = findViewById<View>(R.id.nav_view).parent as View

    private fun DashboardActivity.openMenuEntry(entry: Int) {
        findViewById<View>(R.id.Dashboard_Side_Menu_Button).performClick()
        assertNotEquals(0f, content.translationX)
        findViewById<View>(entry).performClick()
        assertEquals(0f, content.translationX)
    }

    /**
     * The tag can match before the fragment's view exists, so only a fragment with a view counts
     * as shown.
     */
    private fun DashboardActivity.languageSheet(): Fragment? =
        supportFragmentManager.findFragmentByTag("ChangeLanguageDialog")?.takeIf { it.view != null }

    @Test
    fun sideMenuOpensAndItsEntriesOpenTheirScreens() {
        signIn()
        val dashboard = launch<DashboardActivity>()
        mapOf(R.id.Events_Container to EventsActivity::class.java, R.id.Bandwidth_Container to BandwidthActivity::class.java,
            R.id.Bills_Container to BillsActivity::class.java).forEach { (entry, screen) ->
            dashboard.openMenuEntry(entry)
            // Each entry's screen is read right after the click with no wait, so it must start as
            // part of the click.
            assertEquals(screen.name, nextStarted(dashboard)!!.component!!.className)
        }
        dashboard.openMenuEntry(R.id.Change_Language_Container)
        waitUntil { dashboard.languageSheet() != null }
    }

    @Test
    fun arabicChosenInTheMenuSwitchesTheScreenAndTheRequestsAndLasts() {
        signIn()
        // Built with a controller rather than launch, so controller.get() can return the activity
        // again after it has been recreated.
        val controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        val dashboard = controller.get()
        dashboard.openMenuEntry(R.id.Change_Language_Container)
        waitUntil { dashboard.languageSheet() != null }
        val sheet = dashboard.languageSheet()!!.requireView()
        sheet.findViewById<View>(R.id.Change_Language_Arabic_Radio).performClick()
        sheet.findViewById<View>(R.id.Change_Language_Switch_Button).performClick()
        // Runs the queued work so the language change and the recreation finish before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("ar", ApiService.language)
        assertEquals("ar", prefs.getString(MainActivity.languageKey, null))
        val recreated = controller.get()
        // A different instance proves the activity was recreated.
        assertNotSame(dashboard, recreated)
        // values-ar/strings.xml: renew
        assertEquals("تجديد", recreated.text(R.id.Dashboard_Renew_Button))
        // The greeting fills in after the screen appears, hence the wait.
        waitUntil { recreated.text(R.id.Dashboard_User_Name) == "مرحباً Ahmed" }

        // A fresh launch has only the stored choice to go on, so Arabic must outlast the recreated
        // activity.
        val next = launch<DashboardActivity>()
        assertEquals("تجديد", next.text(R.id.Dashboard_Renew_Button))
    }
}
