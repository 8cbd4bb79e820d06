/*
 * Declares how to fetch one page of bills using a user token and the device's network details, and
 * how to read that stored token.
 */
package com.mideria.skytech.data.api.BillsApi

import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.bills.BillsResponse

interface BillsApiHelper {
    suspend fun loadBills(
        token: String,
        startIndex: Int,
        length: Int,
        column: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<BillsResponse, BillsResponse>

    suspend fun getUserToken(): String
}
