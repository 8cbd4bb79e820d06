/*
 * Wraps a nullable list of non-null events with an error flag and message.
 */
package com.mideria.skytech.data.model.events

import java.util.ArrayList

data class EventResponse(
   val error: Boolean,
    val data: ArrayList<EventModel>?,
   val message: String?
)
