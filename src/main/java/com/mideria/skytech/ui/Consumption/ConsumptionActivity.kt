/*
 * Shows the user's account details and quota and draws used versus remaining quota as a two-slice
 * animated pie chart. On creation it binds the views, asks ConsumptionViewModel to load the token
 * and then the details, and observes details. A success fills the text views and builds the chart
 * slices from computed percentages, while an error with a non-empty message shows a toast. Locale
 * handling goes through a LocalizationActivityDelegate, which hooks context attachment, resources,
 * application context, creation and resume so that strings follow the chosen language.
 */
package com.mideria.skytech.ui.Consumption

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.mideria.skytech.R
import com.mideria.skytech.Utils.Status
import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener
import com.razerdp.widget.animatedpieview.AnimatedPieView
import com.razerdp.widget.animatedpieview.AnimatedPieViewConfig
import com.razerdp.widget.animatedpieview.data.SimplePieInfo

import java.util.Locale

import org.koin.android.ext.android.inject

class ConsumptionActivity : AppCompatActivity(), OnLocaleChangedListener {


    private lateinit var mAnimatedPieView: AnimatedPieView
    private lateinit var backClick: ImageView
    private lateinit var profileName : TextView
    private lateinit var upSpeed : TextView
    private lateinit var downSpeed : TextView
    private lateinit var expiration : TextView
    private lateinit var money : TextView
    private lateinit var  accountStatus : TextView
    private lateinit var connectionStatus : TextView
    private lateinit var consumedQuota : TextView
    private lateinit var remainQuota : TextView
    /**
     * Created in initViews; the success branch adds the two slices to it and applies it to
     * mAnimatedPieView.
     */
    private lateinit var config :AnimatedPieViewConfig

    /**
     * Resolved lazily by Koin on first access, which happens in onCreate.
     */
    private val consumptionViewModel: ConsumptionViewModel by inject()

    private val localizationDelegate = LocalizationActivityDelegate(this)
    override fun onCreate(savedInstanceState: Bundle?) {

        // The listener is registered and the delegate started before super.onCreate, so the
        // delegate's locale setup runs ahead of the activity's own creation.
        localizationDelegate.addOnLocaleChangedListener(this)
        localizationDelegate.onCreate()

        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_consumption)
        initViews()


        backClick.setOnClickListener {
            onBackPressed()
        }
        // Loading starts before the observer is attached. LiveData hands a newly active observer
        // the latest value, so a result posted early is still delivered.
        consumptionViewModel.getUserToken(this)
        listenToViewModelValues()


    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. Every
     * lateinit view and config is assigned here before any listener or observer reads them.
     */
    private fun initViews(){
        mAnimatedPieView = findViewById(R.id.Consumption_PieView)
        backClick = findViewById(R.id.Consumption_Back_Arrow_Click)
        profileName = findViewById(R.id.Consumption_Profile_Name_TextView)
        upSpeed = findViewById(R.id.Consumption_Up_Speed_TextView)
        downSpeed = findViewById(R.id.Consumption_Down_Speed_TextView)
        expiration = findViewById(R.id.Consumption_Expire_Date_TextView)
        money = findViewById(R.id.Consumption_Expiate_TextView)
        accountStatus = findViewById(R.id.Consumption_USpeed_TextView)
        connectionStatus = findViewById(R.id.Consumptionown_Speed_TextView)
        consumedQuota = findViewById(R.id.Consumption_Consumed_Quota)
        remainQuota = findViewById(R.id.Consumption_Remain_Quota)
        config = AnimatedPieViewConfig()
    }


    private fun listenToViewModelValues() {
        // Observed with the activity as lifecycle owner, so updates arrive only while it is
        // started and stop when it is destroyed. Statuses other than SUCCESS and ERROR are
        // ignored.
        consumptionViewModel.details.observe(this) {
            if (it.status == Status.SUCCESS) {
                profileName.text = it.data?.profile_name
                upSpeed.text = it.data?.up_speed
                downSpeed.text = it.data?.down_speed
                expiration.text = it.data?.expiration
                money.text = it.data?.money
                accountStatus.text = it.data?.status
                connectionStatus.text = it.data?.secound_status
                consumedQuota.text = it.data?.usage_quota
                remainQuota.text = it.data?.remain_quota

                // These defaults draw a full remaining slice when val_quota is null or zero.
                var rem_percentage: Double = 100.0
                var con_percentage: Double = 0.0

                Log.v("ConsumptionDebug remain","" + rem_percentage)
                Log.v("ConsumptionDebug cons","" + con_percentage)
                Log.v("ConsumptionDebug qouta","" + it.data?.val_quota)
                Log.v("ConsumptionDebug remain_q","" + it.data?.val_rem)
                // Example: val_quota 200, val_rem 50, val_usage_qouta 150 gives rem_percentage
                // 25.0 and con_percentage 75.0.
                if (it.data?.val_quota!= null){
                    if (it.data.val_quota != 0L){
                        Log.v("ConsumptionDebug q","" + it.data.val_quota)
                        rem_percentage = (it.data.val_rem!!.toDouble()/it.data.val_quota.toDouble()) *100
                        con_percentage = (it.data.val_usage_qouta!!.toDouble()/it.data.val_quota.toDouble()) *100
                    }
                }

                // Over-use is capped so the chart never shows more than a full circle. Example:
                // usage 250 of quota 200 gives 125, which becomes consumed 100 and remaining 0.
                if (con_percentage > 100){
                    rem_percentage = 0.0
                    con_percentage = 100.0
                }
                Log.v("ConsumptionDebug remain","" + rem_percentage)
                Log.v("ConsumptionDebug cons","" + con_percentage)

                // Both slice sizes and their labels use the truncated values. For example, 33.3339
                // is shown as 33.33%.
                val conValPercentage = getRoundedValue(con_percentage)
                val remValPercentage = getRoundedValue(rem_percentage)
                config
                    .startAngle(90.00F)
                    .addData(SimplePieInfo(conValPercentage, ContextCompat.getColor(this, R.color.light_pink),
                        "${getString(R.string.consumption_value)} $conValPercentage%"))
                    .addData(SimplePieInfo(remValPercentage, ContextCompat.getColor(this, R.color.light_blue),
                        "${getString(R.string.remain_value)} $remValPercentage%"))
                    .duration(800)
                    .splitAngle(1.7F)
                    .strokeMode(true)
                    .drawText(true)
                    .textSize(30F)
                // The chart animates only after start, over the 800 ms set in the config.
                mAnimatedPieView.applyConfig(config)
                mAnimatedPieView.start()

            } else if (it.status == Status.ERROR) {
                // A toast appears only for a non-null, non-empty message. Otherwise the error
                // passes silently.
                val error = it.message
                if (error != null) {
                    if (error.isNotEmpty()) {
                        Toast.makeText(this, error, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }


    /**
     * Both callbacks are required by OnLocaleChangedListener. No extra work is done around a
     * locale change.
     */
    override fun onBeforeLocaleChanged() {

    }

    override fun onAfterLocaleChanged() {

    }

    /**
     * The configuration carrying the delegate's locale is applied as the base context is attached,
     * so resources resolved afterwards use that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        applyOverrideConfiguration(
            localizationDelegate.updateConfigurationLocale(newBase)
        )
        super.attachBaseContext(newBase)
    }

    /**
     * Both overrides route through the delegate so that lookups outside this activity's own
     * context also see the selected locale.
     */
    override fun getApplicationContext(): Context {
        return localizationDelegate.getApplicationContext(super.getApplicationContext())
    }

    override fun getResources(): Resources {
        return localizationDelegate.getResources(super.getResources())
    }

    /**
     * The argument must be non-null. A null fails at the !! with a NullPointerException.
     */
    fun setLanguage(language: String?) {
        localizationDelegate.setLanguage(this, language!!)
    }

    fun setLanguage(locale: Locale?) {
        localizationDelegate.setLanguage(this, locale!!)
    }

    /**
     * Resume is forwarded to the delegate after the activity's own resume handling.
     */
    override fun onResume() {
        super.onResume()
        localizationDelegate.onResume(this)
    }

    // Truncates to two decimal places
    fun getRoundedValue(value: Double): Double {
        // Truncation runs toward zero instead of rounding. Example: 66.669 times 100 is 6666.9,
        // toInt gives 6666, and the result is 66.66.
        return (value * 100).toInt() / 100.0
    }
}
