/*
 * Passes bill queries to BillsApiHelper and keeps no state of its own. Callers take the token from
 * getUserToken, then call loadBills with that token, a start index, a page length, a column name
 * and device details.
 */
package com.mideria.skytech.data.repository

import com.mideria.skytech.data.api.BillsApi.BillsApiHelper
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.bills.BillsResponse

class BillsRepository(
    private val billsApiHelper: BillsApiHelper
) {

    suspend fun loadBills(
        token: String,
        startIndex: Int,
        length: Int,
        column: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<BillsResponse, BillsResponse>{
        // Returns the helper's NetworkResponse unchanged, so error handling belongs to the caller.
        return billsApiHelper.loadBills(token, startIndex, length, column, detailsModel)
    }

    /**
     * Empty when no key is stored; resolve it before loadBills, which takes a non-null token.
     */
    suspend fun getUserToken(): String{
        return billsApiHelper.getUserToken()
    }

}
