/*
 * Declares a paged bandwidth query that takes a token, start offset, page length, sort column and
 * device details, plus a lookup of the stored user token.
 */
package com.mideria.skytech.data.api.bandwidthApi

import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.bandwidth.BandwidthResponse

interface BandwidthApiHelper {

    suspend fun loadBandwidth(token:String,startIndex:Int,length:Int,column:String,detailsModel: DeviceDetailsModel):NetworkResponse<BandwidthResponse,BandwidthResponse>

    suspend fun getUserToken():String



}
