/*
 * Checks the recharge screen for ahmed. An unused card is marked used and raises his balance on
 * the server and on screen. Used or unknown cards bring up the server's message and change
 * nothing. An empty number stops at the inline error. open signs in and waits for the starting
 * balance, so every test begins from a loaded screen.
 */
package com.mideria.skytech

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mideria.skytech.ui.Recharge.RechargeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class RechargeTest : AppTest() {

    private fun RechargeActivity.balance() = text(R.id.Recharge_Card_Remain_Money_Value)

    private fun RechargeActivity.recharge(card: String) {
        findViewById<EditText>(R.id.Recharge_Card_Number_EditText).setText(card)
        findViewById<TextView>(R.id.Recharge_Card_Button).performClick()
    }

    /** Signs ahmed in and opens the screen once it shows his balance. */
    private fun open(): RechargeActivity {
        signIn()
        val screen = launch<RechargeActivity>()
        // Waiting for "100.0" makes sure the first balance load is done, so any later change to
        // the text comes from a recharge.
        waitUntil { screen.balance() == "100.0" }
        return screen
    }

    @Test
    fun unusedCardIsAddedAndTheBalanceRefreshed() {
        val screen = open()
        screen.recharge("444455556666")
        // Waits on both the dialog and the new text, since they arrive separately. 100.0 plus this
        // card's 50 gives 150.0.
        waitUntil { dialogMessage() != null && screen.balance() == "150.0" }
        assertEquals("Card added", dialogMessage())
        synchronized(server.state) {
            assertTrue(server.state.card("444455556666")!!.used)
            assertEquals(150.0, server.state.subscriber("ahmed")!!.balance, 0.0)
        }
    }

    @Test
    fun usedOrUnknownCardIsRefusedWithTheServersMessage() {
        val screen = open()
        for ((card, message) in listOf("777788889999" to "This card was already used", "000011112222" to "Unknown card")) {
            screen.recharge(card)
            waitUntil { dialogMessage() != null }
            assertEquals(message, dialogMessage())
            // Closes this dialog through its OK button before the next card, so the next wait is
            // not met at once by the dialog still open.
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.Dialog_Ok).performClick()
        }
        // After two refusals the balance is still 100.0, both on the server and as shown.
        assertEquals(100.0, synchronized(server.state) { server.state.subscriber("ahmed")!!.balance }, 0.0)
        assertEquals("100.0", screen.balance())
    }

    @Test
    fun emptyCardNumberShowsTheInlineErrorAndSendsNothing() {
        val screen = open()
        screen.recharge("")
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.Recharge_CardNumber_Error).visibility)
        // The progress bar staying hidden is the first sign that no request started.
        assertNotEquals(View.VISIBLE, screen.findViewById<View>(R.id.Recharge_Card_ProgressBar).visibility)
        // A sent request would come back as the server's "Unknown card" dialog.
        repeat(50) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        // Fifty 10 ms sleeps, each followed by running the main looper's queued work, give about
        // half a second for a reply to land before asserting there is no dialog.
        assertNull(dialogMessage())
    }
}
