/*
 * Sends paged event requests to /app/events on the configured host and port, with the device
 * details flattened into strings. The token can be read from the ADV_API_KEY entry of the injected
 * preferences.
 */
package com.mideria.skytech.data.api.eventsApi

import android.content.SharedPreferences
import com.mideria.skytech.data.api.ApiService
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.events.EventResponse

class EventsApiHelperImp(val apiService: ApiService,val sharedPreferences: SharedPreferences): EventsApiHelper {
    override suspend fun loadEvents(
        token: String,
        startIndex: Int,
        length: Int,
        column: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<EventResponse, EventResponse> {
        // The port is only appended when one is configured
        val url = (if (ApiService.portNumber.isNotEmpty()) "http://api.service.example:" + ApiService.portNumber else "http://api.service.example") + "/app/events"
        // The direction is always DESC, so the caller only chooses which column to sort by.
        return apiService.getEvents(detailsModel.ipAddress,detailsModel.mac,detailsModel.deviceName,detailsModel.ssidName,detailsModel.linkSpeed.toString(),detailsModel.bssid.toString(),detailsModel.upSpeed.toString(),detailsModel.downSpeed.toString(),token,startIndex,length,"DESC",column, url)

    }

    override suspend fun getUserToken(): String {
        // A missing key yields an empty string rather than null.
        return sharedPreferences.getString("ADV_API_KEY", "")?:""
    }
}
