/*
 * Sets quota and usage on the server, then reads the consumption screen's text and pie. One normal
 * ratio and the two edge cases pin clamping at 0% and 100%.
 */
package com.mideria.skytech

import androidx.core.content.ContextCompat
import com.mideria.skytech.ui.Consumption.ConsumptionActivity
import com.razerdp.widget.animatedpieview.AnimatedPieView
import org.junit.Assert.assertEquals
import org.junit.Test

class ConsumptionTest : AppTest() {
    /**
     * 2^30 = 1,073,741,824 bytes per GB, as the screen's figures count them.
     */
    private val gb = 1L shl 30

    /** Launches the screen for ahmed with the given quota and usage on the server; returns it once the pie is set. */
    private fun consumption(quota: Long, used: Long): ConsumptionActivity {
        val subscriber = signIn()
        // Set under the server's lock before launch, so the first fetch sees them.
        synchronized(server.state) { subscriber.quota = quota; subscriber.used = used }
        val screen = launch<ConsumptionActivity>()
        waitUntil { screen.pie().isNotEmpty() }
        return screen
    }

    /**
     * Empty until the pie has a config, which consumption() waits for.
     */
    private fun ConsumptionActivity.pie() = findViewById<AnimatedPieView>(R.id.Consumption_PieView).config?.datas.orEmpty()

    @Test
    fun detailsAndPieShowTheConsumedAndRemainingShares() {
        // 15 of 50 GB: consumed 15/50 = 30%, remaining 35 GB and 70%.
        val screen = consumption(50 * gb, 15 * gb)
        assertEquals("Home 8M", screen.text(R.id.Consumption_Profile_Name_TextView))
        assertEquals("8 Mbps", screen.text(R.id.Consumption_Down_Speed_TextView))
        assertEquals("2 Mbps", screen.text(R.id.Consumption_Up_Speed_TextView))
        assertEquals("2030-01-01", screen.text(R.id.Consumption_Expire_Date_TextView))
        assertEquals("15.00 GB", screen.text(R.id.Consumption_Consumed_Quota))
        assertEquals("35.00 GB", screen.text(R.id.Consumption_Remain_Quota))
        val (consumed, remaining) = screen.pie()
        assertEquals(30.0, consumed.value, 0.0)
        assertEquals(70.0, remaining.value, 0.0)
        assertEquals(ContextCompat.getColor(screen, R.color.light_pink), consumed.color)
        assertEquals("Remaining 70.0%", remaining.desc)
    }

    @Test
    fun zeroQuotaShowsNothingConsumed() {
        // A zero quota gives 0% consumed rather than a division by zero.
        assertEquals(listOf(0.0, 100.0), consumption(0, 5 * gb).pie().map { it.value })
    }

    @Test
    fun usageOverTheQuotaIsClampedToAllConsumed() {
        // 12 GB used of 10 would be 120%; the screen caps it at 100% and leaves 0% remaining.
        assertEquals(listOf(100.0, 0.0), consumption(10 * gb, 12 * gb).pie().map { it.value })
    }
}
