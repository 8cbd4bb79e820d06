/*
 * Signs in and opens the profiles screen. It checks that the screen lists exactly the server's
 * packages with changeProfile == 1, in server order. It then changes to the third one through its
 * row button and the CHANGE_PROFILE dialog. The label, the subscriber's profileId on the server
 * and the PROFILE pref must all end on that package.
 */
package com.mideria.skytech

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.mideria.skytech.ui.profiles.ProfilesActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class PackagesTest : AppTest() {

    @Test
    fun packagesAreListedAndChangingOneUpdatesServerScreenAndPrefs() {
        val subscriber = signIn()
        val screen = launch<ProfilesActivity>()
        val list = screen.findViewById<RecyclerView>(R.id.Profiles_Recycler)
        // Read under the server.state lock; at least three such packages must exist for the index
        // 2 steps below.
        val offered = synchronized(server.state) { server.state.packages.filter { it.changeProfile == 1 } }
        waitUntil { list.rowText(0, R.id.Profile_Item_Name) == offered[0].name }
        assertEquals(offered.size, list.adapter!!.itemCount)
        // RecyclerView binds only the rows in view, so row 2 is scrolled to before its view holder
        // is read.
        list.scrollToPosition(2)
        waitUntil { list.rowText(2, R.id.Profile_Item_Name) == offered[2].name }

        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.Profile_Item_Change).performClick()
        waitUntil { screen.supportFragmentManager.findFragmentByTag("CHANGE_PROFILE") != null }
        val dialog = screen.supportFragmentManager.findFragmentByTag("CHANGE_PROFILE") as DialogFragment
        dialog.requireView().findViewById<TextView>(R.id.Change_Package_Yes_Button).performClick()

        val current = screen.findViewById<TextView>(R.id.Profiles_Current_Profile)
        // The label must end with a newline followed by the chosen package's name.
        waitUntil { current.text.endsWith("\n" + offered[2].name) }
        assertEquals(offered[2].id, synchronized(server.state) { subscriber.profileId })
        assertEquals(offered[2].name, prefs.getString("PROFILE", null))
    }
}
