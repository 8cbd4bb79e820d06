/*
 * Implements the dashboard calls by building a page URL and forwarding the device's network
 * details and tokens to ApiService. It also reads and writes a few shared-preference entries.
 * Every request URL reads the shared ApiService.portNumber at call time rather than the stored
 * PORT_NUMBER preference. As a result, setPortNumber only affects URLs once that value has been
 * copied into ApiService.portNumber. The network results are returned unchanged, wrapped in
 * NetworkResponse.
 */
package com.mideria.skytech.data.api.DashboardApi

import android.content.SharedPreferences
import com.mideria.skytech.data.api.ApiService
import com.mideria.skytech.data.model.ConsumptionModels.DetailsModel
import com.mideria.skytech.data.model.DashboardModels.LendResponse
import com.mideria.skytech.data.model.DashboardModels.RenewResponse
import com.mideria.skytech.data.model.DashboardModels.TokenResponse
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse

class DashboardApiHelperImp(
    private val apiService: ApiService,
    val sharedPreferences: SharedPreferences
) : DashboardApiHelper {
    override suspend fun postFirebaseToken(
        userToken: String,
        token: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<TokenResponse, TokenResponse> {

        // The base URL gets ":" plus the port only when ApiService.portNumber is non-empty. For
        // example, port "8080" yields host, ":8080", then "/app/noti". An empty port yields host
        // plus "/app/noti".
        val page =
            (if (ApiService.portNumber.isNotEmpty()) "http://admin.isp.example:" + ApiService.portNumber else "http://admin.isp.example") + "/app/noti"

        // Numeric and nullable device fields are sent as text through toString(), so a null bssid
        // is sent as the string "null".
        return apiService.postFirebaseToken(
            detailsModel.ipAddress,
            detailsModel.mac,
            detailsModel.deviceName,
            detailsModel.ssidName,
            detailsModel.linkSpeed.toString(),
            detailsModel.bssid.toString(),
            detailsModel.upSpeed.toString(),
            detailsModel.downSpeed.toString(),
            userToken,
            token,
            page
        )
    }

    override suspend fun getUserToken(): String {
        // A missing key or a null stored value gives an empty string.
        return  sharedPreferences.getString("ADV_API_KEY", "") ?: ""
    }

    override fun getPortNumber(): String {
        // Returns an empty string until a port has been saved.
        return  sharedPreferences.getString("PORT_NUMBER", "") ?: ""
    }

    override fun setPortNumber(portNumber: String) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // It leaves ApiService.portNumber untouched.
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.putString("PORT_NUMBER", portNumber)
        editor.apply()
    }

    override fun getLendTitle(): String? {
       // Unlike the other readers, this has no null fallback, so callers must handle a nullable
       // result. An absent key gives an empty string.
       return sharedPreferences.getString("LendTitle", "")
    }

    override suspend fun renewProfile(userToken: String,detailsModel: DeviceDetailsModel): NetworkResponse<RenewResponse, RenewResponse> {
        // Same port rule as the other calls, with the "/app/renew" path.
        val page =
            (if (ApiService.portNumber.isNotEmpty()) "http://admin.isp.example:" + ApiService.portNumber else "http://admin.isp.example") + "/app/renew"

        return apiService.renewProfile(
            detailsModel.ipAddress,
            detailsModel.mac,
            detailsModel.deviceName,
            detailsModel.ssidName,
            detailsModel.linkSpeed.toString(),
            detailsModel.bssid.toString(),
            detailsModel.upSpeed.toString(),
            detailsModel.downSpeed.toString(),
            userToken,
            page
        )
    }

    override suspend fun getDetails(
        token: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<DetailsModel, DetailsModel> {
        // Same URL construction as the other calls, with the "/app/details" path.
        // DetailsApiHelperImp builds this same request.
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

    override suspend fun lendMe(
        userToken: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<LendResponse, LendResponse> {
        // Same port rule as the other calls, with the "/app/gmoney" path. Only the user token and
        // device fields are sent.
        val page =
            (if (ApiService.portNumber.isNotEmpty()) "http://admin.isp.example:" + ApiService.portNumber else "http://admin.isp.example") + "/app/gmoney"

        return apiService.lendMe(
            detailsModel.ipAddress,
            detailsModel.mac,
            detailsModel.deviceName,
            detailsModel.ssidName,
            detailsModel.linkSpeed.toString(),
            detailsModel.bssid.toString(),
            detailsModel.upSpeed.toString(),
            detailsModel.downSpeed.toString(),
            userToken,
            page
        )
    }

}
