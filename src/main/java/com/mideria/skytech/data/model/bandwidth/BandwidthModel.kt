/*
 * One bandwidth record with address, traffic and time fields, all nullable strings except id.
 */
package com.mideria.skytech.data.model.bandwidth

data class BandwidthModel(
    val id: Int?,
    val ip: String?,
    val mac: String?,
    val download: String?,
    val upload: String?,
    val start_date: String?,
    val end_date: String?,
    val sessiontime: String?,
    val all_quota: String?,
    val color: String?
)
