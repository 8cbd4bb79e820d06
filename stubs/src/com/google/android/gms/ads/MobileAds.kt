// Stand-in for the ad service's MobileAds entry point: there is no ad service here, so
// initialize does nothing.
package com.google.android.gms.ads

import android.content.Context

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete()
}

object MobileAds {
    @JvmStatic
    fun initialize(context: Context?, listener: OnInitializationCompleteListener) {
    }
}
