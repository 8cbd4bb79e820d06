/*
 * Fetches account details by sending the device's network details and the user token to the
 * "/app/details" page, the same request that DashboardApiHelperImp.getDetails makes. The token is
 * read from shared preferences under ADV_API_KEY.
 */
package com.mideria.skytech.data.api.DetailsApi

import android.content.SharedPreferences
import com.mideria.skytech.data.api.ApiService
import com.mideria.skytech.data.model.ConsumptionModels.DetailsModel
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse

class DetailsApiHelperImp(
    private val apiService: ApiService,
    private val sharedPreferences: SharedPreferences
) : DetailsApiHelper {

    override suspend fun getDetails(
        token: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<DetailsModel, DetailsModel> {
        // When ApiService.portNumber is non-empty, ":" plus the port is added after the host. An
        // empty port leaves the host bare.
        val page =
            (if (ApiService.portNumber.isNotEmpty()) "http://admin.isp.example:" + ApiService.portNumber else "http://admin.isp.example") + "/app/details"
        return apiService.getDetails(
            detailsModel.ipAddress,
            detailsModel.mac,
            detailsModel.deviceName,
            detailsModel.ssidName,
            detailsModel.linkSpeed.toString(),
            detailsModel.bssid.toString(),
            detailsModel.upSpeed.toString(),
            detailsModel.downSpeed.toString(),
            token,
            page
        )
    }

    override suspend fun getUserToken(): String {
        // Returns an empty string rather than null when no token is stored.
        return sharedPreferences.getString("ADV_API_KEY", "") ?: ""
    }

}
