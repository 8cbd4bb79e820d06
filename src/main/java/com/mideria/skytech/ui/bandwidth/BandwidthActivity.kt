/*
 * Shows a paged list of bandwidth entries: the view model is asked for a page at creation and
 * again whenever the list stops scrolling at its end. Each result it publishes through LiveData is
 * either handed to the adapter or shown as a toast. The progress bar is made visible before each
 * request and hidden when any result arrives. Locale handling goes through a
 * LocalizationActivityDelegate, which wraps context attachment, resources, the application context
 * and resume so the chosen language applies to this screen.
 */
package com.mideria.skytech.ui.bandwidth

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
import com.mideria.skytech.ui.bandwidth.adapter.BandwidthRecyclerAdapter
import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener
import com.google.android.gms.ads.MobileAds

import org.koin.android.ext.android.inject

import java.util.Locale

class BandwidthActivity : AppCompatActivity(), OnLocaleChangedListener {

    private lateinit var bandwidthList: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var backClick: ImageView
    private val bandwidthViewModel: BandwidthViewModel by inject()
    private lateinit var bandwidthAdapter: BandwidthRecyclerAdapter
    /**
     * Created at construction rather than in onCreate because attachBaseContext, which runs before
     * onCreate, already needs it.
     */
    private val localizationDelegate = LocalizationActivityDelegate(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        localizationDelegate.addOnLocaleChangedListener(this)
        localizationDelegate.onCreate()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bandwidth)
        initViews()
        handleClicks()
        MobileAds.initialize(this) {}
        // The first page is requested before the observer is attached; a value posted in between
        // is still delivered, since LiveData hands its latest value to an observer once it becomes
        // active.
        bandwidthViewModel.loadBandwidth(this)
        listenToViewModelValues()
    }
    private fun initViews(){
        bandwidthList = findViewById(R.id.Bandwidth_Recycler)
        progressBar = findViewById(R.id.Bandwidth_Progress)
        backClick = findViewById(R.id.Bandwidth_Back_Arrow_Click)

        progressBar.visibility = View.VISIBLE
        bandwidthList.layoutManager = LinearLayoutManager(this)
        bandwidthList.setHasFixedSize(true)
        bandwidthAdapter = BandwidthRecyclerAdapter(ArrayList())
        bandwidthList.adapter = bandwidthAdapter

        // Load the next page once the list has been scrolled to the bottom
        bandwidthList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false when nothing lies below, and the idle check
                // makes the request fire once when a drag or fling ends instead of on every scroll
                // event.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    progressBar.visibility = View.VISIBLE
                    bandwidthViewModel.loadBandwidth(this@BandwidthActivity)
                }
            }
        })
    }
    private fun  handleClicks(){
        backClick.setOnClickListener {
            onBackPressed()
        }
    }
    private fun listenToViewModelValues() {
        // On SUCCESS the page goes to the adapter; any other status hides the bar and toasts the
        // resource's message.
        bandwidthViewModel.bandwidth.observe(this) { bandwidthResource ->
            if(bandwidthResource.status == Status.SUCCESS){
                val bandwidth = bandwidthResource.data
                if (bandwidth != null) {
                    bandwidthAdapter.addBandwidth(bandwidth)
                    // The whole list is redrawn after each page; when the view model has reached
                    // the end it posts an empty list, which is passed on here as well.
                    bandwidthAdapter.notifyDataSetChanged()
                }
                // Hidden even when data is null, so a successful answer without data still ends
                // the spinner.
                progressBar.visibility = View.GONE

            }else{
                progressBar.visibility = View.GONE
                Toast.makeText(this,bandwidthResource.message,Toast.LENGTH_LONG).show()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        localizationDelegate.onResume(this)
    }

    override fun attachBaseContext(newBase: Context) {
        // The locale override is applied before super.attachBaseContext, because it has to be in
        // place before any resources are created from the base context.
        applyOverrideConfiguration(localizationDelegate.updateConfigurationLocale(newBase))
        super.attachBaseContext(newBase)
    }

    override fun getApplicationContext(): Context {
        // Routed through the delegate so that code using the application context sees the chosen
        // locale as well.
        return localizationDelegate.getApplicationContext(super.getApplicationContext())
    }

    override fun getResources(): Resources {
        return localizationDelegate.getResources(super.getResources())
    }

    fun setLanguage(language: String?) {
        // The !! makes a null argument throw NullPointerException before the delegate is reached;
        // the Locale overload below behaves the same way.
        localizationDelegate.setLanguage(this, language!!)
    }

    fun setLanguage(locale: Locale?) {
        localizationDelegate.setLanguage(this, locale!!)
    }

    /**
     * Required by OnLocaleChangedListener; nothing needs to happen around a language switch on
     * this screen.
     */
    override fun onBeforeLocaleChanged() {
        //Do Nothing
    }

    override fun onAfterLocaleChanged() {
        //Do Nothing
    }
}
