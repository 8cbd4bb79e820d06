/*
 * Holds one bill; every field is nullable, and id and ID are distinct properties.
 */
package com.mideria.skytech.data.model.bills

data class BillModel(
    val id: Int?,
    val price_invoice: Double?,
    val profile: String?,
    val renewal_date: String?,
    val operation: String?,
    val status: String?,
    val ID: String?
)
