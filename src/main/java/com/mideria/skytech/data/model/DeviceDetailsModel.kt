package com.mideria.skytech.data.model

/**
 * The device and Wi-Fi details sent with every request.
 */
data class DeviceDetailsModel(
    val ipAddress: String?,
    val mac: String?,
    val deviceName: String?,
    val ssidName: String?,
    val linkSpeed: Int?,
    val bssid: String?,
    val upSpeed: Int?,
    val downSpeed: Int?
)
