/*
 * Pages through event records through EventsApiHelper. getUserToken supplies the token that
 * loadEvents expects along with the start index, page length, column and device details.
 */
package com.mideria.skytech.data.repository

import com.mideria.skytech.data.api.eventsApi.EventsApiHelper
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.events.EventResponse

class EventsRepository(
    private val eventsApiHelper: EventsApiHelper
) {

    suspend fun loadEvents(
        token: String,
        startIndex: Int,
        length: Int,
        column: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<EventResponse, EventResponse>{
        // Each call is stateless, so paging progress is tracked by whoever supplies startIndex and
        // length.
        return eventsApiHelper.loadEvents(token, startIndex, length, column, detailsModel)
    }

    /**
     * Empty when no key is stored; resolve it before loadEvents, which takes a non-null token.
     */
    suspend fun getUserToken(): String{
        return eventsApiHelper.getUserToken()
    }

}
