/*
 * Sends paged bandwidth requests to /app/band on the configured host and port, flattening the
 * device details into strings. It reads the saved API key from the injected preferences, so
 * callers can fetch the token and then pass it back in.
 */
package com.mideria.skytech.data.api.bandwidthApi

import android.content.SharedPreferences
import com.mideria.skytech.data.api.ApiService
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.bandwidth.BandwidthResponse

class BandwidthApiHelperImp(val apiService: ApiService,val sharedPreferences: SharedPreferences): BandwidthApiHelper {
    override suspend fun loadBandwidth(
        token: String,
        startIndex: Int,
        length: Int,
        column: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<BandwidthResponse, BandwidthResponse> {
        // The port is only appended when one is configured
        val url = (if (ApiService.portNumber.isNotEmpty()) "http://api.service.example:" + ApiService.portNumber else "http://api.service.example") + "/app/band"
        // The sort direction is always DESC, and only the column comes from the caller.
        return apiService.getBandwidth(detailsModel.ipAddress,detailsModel.mac,detailsModel.deviceName,detailsModel.ssidName,detailsModel.linkSpeed.toString(),detailsModel.bssid.toString(),detailsModel.upSpeed.toString(),detailsModel.downSpeed.toString(),token,startIndex,length,"DESC",column, url)
    }

    override suspend fun getUserToken(): String {
        // Returns an empty string when no key has been saved, so callers never get null.
        return sharedPreferences.getString("ADV_API_KEY", "")?:""
    }
}
