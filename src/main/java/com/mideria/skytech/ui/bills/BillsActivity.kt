/*
 * Shows the user's bills as a growing, paged list. The activity asks BillsViewModel for the first
 * page on creation, asks again each time the list settles at its bottom, and appends every
 * successful page to the adapter. The progress bar is shown before requests and hidden when a
 * result arrives, and failures appear as a long toast. A LocalizationActivityDelegate is wired
 * into creation, resume, base-context attachment and resource lookup so the screen follows the
 * chosen language.
 */
package com.mideria.skytech.ui.bills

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
import com.mideria.skytech.ui.bills.Adapter.BillsRecyclerAdapter
import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener
import com.google.android.gms.ads.MobileAds

import org.koin.android.ext.android.inject

import java.util.Locale

class BillsActivity : AppCompatActivity(), OnLocaleChangedListener {
    private val localizationDelegate = LocalizationActivityDelegate(this)
    private lateinit var progressBar: ProgressBar
    private lateinit var billsList: RecyclerView
    private lateinit var billsAdapter : BillsRecyclerAdapter
    private lateinit var backClick : ImageView
    private val billsViewModel: BillsViewModel by inject()



    /**
     * The delegate is set up before super.onCreate so the localized configuration is in place when
     * the layout is built. Views and the adapter must exist before the observer starts, because it
     * writes into billsAdapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        localizationDelegate.addOnLocaleChangedListener(this)
        localizationDelegate.onCreate()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bills)
        initViews()
        handleClicks()
        MobileAds.initialize(this) {}
        billsViewModel.loadBills(this)
        listenToViewModelValues()
    }

    private fun initViews() {
        billsList = findViewById(R.id.Bills_Recycler)
        progressBar = findViewById(R.id.Bills_Progress)
        backClick = findViewById(R.id.Bills_Back_Arrow_Click)
        progressBar.visibility=View.VISIBLE
        billsList.layoutManager = LinearLayoutManager(this)
        billsList.setHasFixedSize(true)
        billsAdapter = BillsRecyclerAdapter(ArrayList())
        billsList.adapter = billsAdapter

        // load the next page once the list has been scrolled to the bottom
        billsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // canScrollVertically(1) is false once nothing lies below, and requiring the idle
            // state gives one request per stop rather than one per scroll frame. The view model
            // ignores calls while a page is loading or after the last page.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!recyclerView.canScrollVertically(1)
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                ) {
                    progressBar.visibility=View.VISIBLE
                    billsViewModel.loadBills(this@BillsActivity)
                }
            }
        })
    }
    private fun handleClicks(){
        backClick.setOnClickListener {
            onBackPressed()
        }
    }



    private fun listenToViewModelValues(){
        billsViewModel.bills.observe(this, {

            when (it.status) {
                // An empty page still counts as success: it appends nothing but hides the progress
                // bar.
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        billsAdapter.addBills(data)
                        billsAdapter.notifyDataSetChanged()
                    }
                    progressBar.visibility=View.GONE
                }
                else -> {
                    progressBar.visibility=View.GONE
                    Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()
        localizationDelegate.onResume(this);
    }

    override fun attachBaseContext(newBase: Context) {
        // The locale override is applied before super.attachBaseContext because the configuration
        // is fixed once the base context is attached.
        applyOverrideConfiguration(localizationDelegate.updateConfigurationLocale(newBase));
        super.attachBaseContext(newBase);
    }

    override fun getApplicationContext(): Context? {
        return localizationDelegate.getApplicationContext(super.getApplicationContext());
    }

    override fun getResources(): Resources? {
        return localizationDelegate.getResources(super.getResources());
    }

    fun setLanguage(language: String?) {
        // A null language throws here because of the non-null assertion.
        localizationDelegate.setLanguage(this, language!!);
    }

    fun setLanguage(locale: Locale?) {
        localizationDelegate.setLanguage(this, locale!!);
    }

    override fun onBeforeLocaleChanged() {

    }

    override fun onAfterLocaleChanged() {

    }
}
