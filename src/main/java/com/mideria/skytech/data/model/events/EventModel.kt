/*
 * Holds one recorded action, with the old and new text and the client's browser and OS, all as
 * nullable strings.
 */
package com.mideria.skytech.data.model.events

data class EventModel(
    val id : String ?,
    val ip : String ?,
    val action : String ?,
    val col_name : String ?,
    val last_text : String ?,
    val new_text : String ?,
    val browser : String ?,
    val os : String ?,
    val date_action : String ?
)
