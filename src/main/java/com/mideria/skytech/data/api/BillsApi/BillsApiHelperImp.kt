/*
 * Fetches a page of bills by passing the device's network details, the user token and the paging
 * arguments to ApiService. The token comes from shared preferences. The request URL is rebuilt on
 * every call from the shared ApiService.portNumber, so a port change takes effect on the next
 * request.
 */
package com.mideria.skytech.data.api.BillsApi

import android.content.SharedPreferences
import com.mideria.skytech.data.api.ApiService
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.bills.BillsResponse

class BillsApiHelperImp(
    val apiService: ApiService,
    val sharedPreferences: SharedPreferences
) : BillsApiHelper {
    override suspend fun getUserToken(): String {
        // When the key is absent, or the stored value is null, the result is an empty string,
        // never null.
        return sharedPreferences.getString("ADV_API_KEY", "") ?: ""
    }

    override suspend fun loadBills(
        token: String,
        startIndex: Int,
        length: Int,
        column: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<BillsResponse, BillsResponse> {
        // With portNumber "8080" the host is followed by ":8080" and then "/app/invoices". With an
        // empty portNumber no colon or port is added.
        val page =
            (if (ApiService.portNumber.isNotEmpty()) "http://admin.isp.example:" + ApiService.portNumber else "http://admin.isp.example") + "/app/invoices"
        // The sort direction is always "DESC". Only the column picks the sort field.
        return apiService.getBills(
            detailsModel.ipAddress,
            detailsModel.mac,
            detailsModel.deviceName,
            detailsModel.ssidName,
            detailsModel.linkSpeed.toString(),
            detailsModel.bssid.toString(),
            detailsModel.upSpeed.toString(),
            detailsModel.downSpeed.toString(),
            token,
            startIndex,
            length,
            "DESC",
            column,
            page
        )
    }
}
