/*
 * Reads Wi-Fi and connectivity state once and fills a DeviceDetailsModel from it. The Wi-Fi fields
 * stay null when there is no connection info.
 */
package com.mideria.skytech.Utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import com.mideria.skytech.data.model.DeviceDetailsModel

/**
 * Reads the device and Wi-Fi details that every request carries.
 */
object DeviceUtils {

    fun getDeviceDetailsModel(activity: Activity): DeviceDetailsModel {
        val wifiInfo = (activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetwork needs API 23 (M). Below that, capabilities is null, so upSpeed and
        // downSpeed go out as null.
        val capabilities = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) else null
        // Missing Wi-Fi info gives 0, which formats as 0.0.0.0.
        val ip = wifiInfo?.ipAddress ?: 0
        // The lowest byte of ip becomes the first dotted part, so 258 (0x102) prints as 2.1.0.0.
        // The up and down speeds are the platform's kbps figures.
        return DeviceDetailsModel(
            ipAddress = "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}",
            mac = wifiInfo?.macAddress,
            deviceName = "${Build.MANUFACTURER} ${Build.MODEL}",
            ssidName = wifiInfo?.ssid,
            linkSpeed = wifiInfo?.linkSpeed,
            bssid = wifiInfo?.bssid,
            upSpeed = capabilities?.linkUpstreamBandwidthKbps,
            downSpeed = capabilities?.linkDownstreamBandwidthKbps
        )
    }
}
