/*
 * Tells whether a connected active network exists, asking ConnectivityManager afresh on each call.
 */
package com.mideria.skytech.Utils

import android.content.Context
import android.net.ConnectivityManager

class NetworkHelper(private val context: Context) {

    fun isNetworkConnected(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the left side is null, and null == true is false.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
