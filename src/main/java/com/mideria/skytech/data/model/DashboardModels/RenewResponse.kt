/*
 * Carries an error flag and an optional message that may be null.
 */
package com.mideria.skytech.data.model.DashboardModels

data class RenewResponse(
    val error: Boolean,
    val message: String?,
) {
}
