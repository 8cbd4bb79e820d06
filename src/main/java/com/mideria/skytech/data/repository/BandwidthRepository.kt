/*
 * Forwards bandwidth record requests to BandwidthApiHelper without keeping any state. A caller
 * gets the stored token from getUserToken and then hands it, with a paging window, a column name
 * and device details, to loadBandwidth.
 */
package com.mideria.skytech.data.repository

import com.mideria.skytech.data.api.bandwidthApi.BandwidthApiHelper
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.bandwidth.BandwidthResponse

class BandwidthRepository(
    private val bandwidthApiHelper: BandwidthApiHelper
) {
    suspend fun loadBandwidth(
        token: String,
        startIndex: Int,
        length: Int,
        column: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<BandwidthResponse, BandwidthResponse>{
        // Arguments go through in the order given. The helper's NetworkResponse, whether success
        // or error, is returned without inspection.
        return bandwidthApiHelper.loadBandwidth(token, startIndex, length, column, detailsModel)
    }

    /**
     * Empty when no key is stored; resolve it before loadBandwidth, which needs a non-null token.
     */
    suspend fun getUserToken(): String{
        return bandwidthApiHelper.getUserToken()
    }

}
