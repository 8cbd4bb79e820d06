/*
 * Checks the events, bandwidth and bills lists against IspServer. Events paging is driven by real
 * touch gestures, so EventsActivity's bottom-of-list listener fires as it would on a device. The
 * rows shown are compared with the server's data, newest first.
 */
package com.mideria.skytech

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mideria.skytech.ui.bandwidth.BandwidthActivity
import com.mideria.skytech.ui.bills.BillsActivity
import com.mideria.skytech.ui.events.Adapter.EventsRecyclerAdapter
import com.mideria.skytech.ui.events.EventsActivity
import ispserver.Event
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The text of view [id] in the laid-out row at [pos], or null while that row is not laid out. */
internal fun RecyclerView.rowText(pos: Int, id: Int): String? =
    findViewHolderForAdapterPosition(pos)?.itemView?.findViewById<TextView>(id)?.text?.toString()

class ListsTest : AppTest() {

    // Counts every item the adapter holds, laid out or not.
    private fun count(list: RecyclerView) = list.adapter!!.itemCount

    /** Swipes the list up fast as a user's finger would; the fling runs to the bottom and the list goes idle there. */
    private fun scrollToBottom(list: RecyclerView) {
        val t = SystemClock.uptimeMillis()
        val x = list.width / 2f
        val y = list.height - 10f
        fun touch(action: Int, step: Int) =
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 5L, action, x, y - step * (y - 10f) / 4, 0))
        touch(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..4) touch(MotionEvent.ACTION_MOVE, step)
        touch(MotionEvent.ACTION_UP, 4)
        // Advances the looper clock 5 s, so the fling runs out and the scroll state reaches idle,
        // which triggers the next page request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
    }

    private fun events(): Pair<EventsActivity, RecyclerView> {
        signIn()
        val screen = launch<EventsActivity>()
        val list = screen.findViewById<RecyclerView>(R.id.Events_Recycler)
        waitUntil { count(list) > 0 }
        return screen to list
    }

    // Ids as the rows print them, newest first.
    private fun serverEventIds() = synchronized(server.state) { server.state.eventsOf("ahmed").sortedByDescending { it.id }.map { it.id.toString() } }

    @Test
    fun eventsShowTheFirstPageAndLoadTheNextOnScrollingToTheBottom() {
        val (_, list) = events()
        val ids = serverEventIds()
        assertEquals(10, count(list))
        // Rows lay out after the count changes, so the first row's text is awaited separately.
        waitUntil { list.rowText(0, R.id.EventsItem_ID) == ids[0] }
        scrollToBottom(list)
        waitUntil { count(list) == 20 }
        // The second page follows the first in server order, with no gaps or repeats.
        assertEquals(ids.take(20), (list.adapter as EventsRecyclerAdapter).array.map { it.id })
    }

    @Test
    fun pagingShowsEveryEventOnceAndStopsAtAnEmptyPage() {
        val (screen, list) = events()
        val progress = screen.findViewById<View>(R.id.Events_Progress)
        do {
            val before = count(list)
            scrollToBottom(list)
            // The bar shows on each bottom scroll and hides on each result, so GONE marks that the
            // answer arrived.
            waitUntil { progress.visibility == View.GONE }
        } while (count(list) > before)
        // Every server event appears exactly once, in order.
        assertEquals(serverEventIds(), (list.adapter as EventsRecyclerAdapter).array.map { it.id })

        // After the empty page no request goes out: a row the server gains now is never fetched.
        synchronized(server.state) { server.state.events += Event(1000, "ahmed", action = "login", date = "2030-01-01 00:00:00") }
        val shown = count(list)
        scrollToBottom(list)
        // About half a second of real time plus looper runs, enough for any stray request to land.
        repeat(50) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(shown, count(list))
    }

    @Test
    fun aSecondScrollToTheBottomBeforeThePageArrivesAsksForItOnce() {
        val (_, list) = events()
        // The server answers nothing while its state is held, so both scrolls end before the page arrives.
        synchronized(server.state) {
            scrollToBottom(list)
            scrollToBottom(list)
        }
        waitUntil { count(list) >= 20 }
        // Keeps running after 20 rows, so a late duplicate page would still show up; exactly 20
        // must remain.
        repeat(50) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(serverEventIds().take(20), (list.adapter as EventsRecyclerAdapter).array.map { it.id })
    }

    @Test
    fun bandwidthShowsTheFirstPageNewestFirst() {
        signIn()
        val list = launch<BandwidthActivity>().findViewById<RecyclerView>(R.id.Bandwidth_Recycler)
        val newest = synchronized(server.state) { server.state.sessionsOf("ahmed").maxByOrNull { it.id }!! }
        // The session with the highest id must be the first row.
        waitUntil { list.rowText(0, R.id.BandwidthItem_Ip) == newest.ip }
        assertEquals(10, count(list))
        assertEquals(newest.start, list.rowText(0, R.id.BandwidthItem_Session_Start))
    }

    @Test
    fun bandwidthRefusedWithoutAMessageShowsTheGenericFailure() {
        signIn()
        // A 200 carrying only error: true and no message still reaches the screen as a failure.
        answerWith { 200 to """{"error":true}""" }
        val screen = launch<BandwidthActivity>()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(screen.getString(R.string.fail), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun billsShowTheSubscribersBillsNewestFirst() {
        signIn()
        val list = launch<BillsActivity>().findViewById<RecyclerView>(R.id.Bills_Recycler)
        val bills = synchronized(server.state) { server.state.billsOf("ahmed").sortedByDescending { it.id } }
        // Bill ids show zero-padded to five digits after INV-, so id 42 shows as INV-00042.
        waitUntil { list.rowText(0, R.id.BillsItem_Id) == "INV-%05d".format(bills[0].id) }
        // Bills are not paged: all of the subscriber's bills are listed.
        assertEquals(bills.size, count(list))
        assertEquals(bills[0].date, list.rowText(0, R.id.BillsItem_Date))
    }
}
