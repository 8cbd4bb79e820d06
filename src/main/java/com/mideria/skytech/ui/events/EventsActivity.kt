/*
 * Shows events a page at a time. onCreate asks EventsViewModel for the first page, and a scroll
 * listener asks again each time the list settles at its bottom. One LiveData observer hides the
 * progress bar, then adds each successful page to the adapter or toasts the failure.
 * LocalizationActivityDelegate is wired into the context, resources and lifecycle so the screen
 * renders in the chosen language.
 */
package com.mideria.skytech.ui.events

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mideria.skytech.R
import com.mideria.skytech.Utils.Status
import com.mideria.skytech.ui.events.Adapter.EventsRecyclerAdapter
import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener
import org.koin.android.ext.android.inject

class EventsActivity : AppCompatActivity(), OnLocaleChangedListener {
    private lateinit var eventList: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var backClick: ImageView
    private val eventsViewModel: EventsViewModel by inject()
    private lateinit var eventAdapter: EventsRecyclerAdapter
    private val localizationDelegate = LocalizationActivityDelegate(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before delegate.onCreate so this activity hears of locale changes the
        // delegate detects.
        localizationDelegate.addOnLocaleChangedListener(this)
        localizationDelegate.onCreate()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_events)
        initViews()
        backClick.setOnClickListener {
            onBackPressed()
        }
        // Requested before observing. LiveData hands a new observer its latest value, so a result
        // that is already set is not lost.
        eventsViewModel.loadEvents(this)
        listenToViewModelValues()
    }

    private fun initViews() {
        eventList = findViewById(R.id.Events_Recycler)
        progressBar = findViewById(R.id.Events_Progress)
        backClick = findViewById(R.id.Events_Back_Arrow_Click)
        progressBar.visibility = View.VISIBLE
        eventList.layoutManager = LinearLayoutManager(this)
        // Fixed size lets RecyclerView skip re-measuring itself as rows are added.
        eventList.setHasFixedSize(true)
        // Starts empty; rows arrive only through addEvents in the observer.
        eventAdapter = EventsRecyclerAdapter(ArrayList())
        eventList.adapter = eventAdapter
        // Load the next page once the list has been scrolled to the bottom
        eventList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false only at the bottom. Also requiring
                // SCROLL_STATE_IDLE fires once, when a drag or fling comes to rest there, not on
                // every scrolled frame.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    progressBar.visibility = View.VISIBLE
                    eventsViewModel.loadEvents(this@EventsActivity)
                }
            }
        })
    }

    private fun listenToViewModelValues() {
        // Bound to this activity's lifecycle, so results arrive only while it is started, and the
        // observer goes away on destroy.
        eventsViewModel.events.observe(this) { eventsResource ->
            progressBar.visibility = View.GONE
            if (eventsResource.status == Status.SUCCESS) {
                // A success with null data leaves the list as it is.
                eventsResource.data?.let { events ->
                    eventAdapter.addEvents(events)
                    // Rebinds every row, since the adapter is not told which positions were added.
                    eventAdapter.notifyDataSetChanged()
                }
            } else {
                Toast.makeText(this, eventsResource.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        localizationDelegate.onResume(this)
    }

    override fun attachBaseContext(newBase: Context) {
        // The chosen locale goes in as an override configuration before the base context attaches,
        // so every later resource lookup uses it.
        applyOverrideConfiguration(localizationDelegate.updateConfigurationLocale(newBase))
        super.attachBaseContext(newBase)
    }

    /**
     * The application context and resources both pass through the delegate, so strings resolve in
     * the chosen language either way.
     */
    override fun getApplicationContext(): Context {
        return localizationDelegate.getApplicationContext(super.getApplicationContext())
    }

    override fun getResources(): Resources {
        return localizationDelegate.getResources(super.getResources())
    }

    /**
     * Required by OnLocaleChangedListener; nothing extra happens around a locale change.
     */
    override fun onBeforeLocaleChanged() {
    }

    override fun onAfterLocaleChanged() {
    }
}
