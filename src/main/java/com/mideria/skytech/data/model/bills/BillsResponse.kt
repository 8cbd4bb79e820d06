/*
 * Wraps a list of nullable bills with an error flag; recordsTotal defaults to zero.
 */
package com.mideria.skytech.data.model.bills

import java.util.ArrayList

data class BillsResponse(
    val error: Boolean,
        val data: ArrayList<BillModel?>?,
    val message: String?,
        val recordsTotal: Int?=0
    )
