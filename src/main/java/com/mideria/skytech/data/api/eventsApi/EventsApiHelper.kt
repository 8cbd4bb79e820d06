/*
 * Declares a paged events query with a token, offset, page length, sort column and device details,
 * plus a lookup of the stored user token.
 */
package com.mideria.skytech.data.api.eventsApi

import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.events.EventResponse

interface EventsApiHelper {

    suspend fun loadEvents(token:String,startIndex:Int,length:Int,column:String,detailsModel: DeviceDetailsModel): NetworkResponse<EventResponse,EventResponse>

    suspend fun getUserToken():String
}
