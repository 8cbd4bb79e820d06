/*
 * Carries an error flag and an optional message that may be null.
 */
package com.mideria.skytech.data.model.DashboardModels

data class LendResponse(
    val error: Boolean,
    val message: String?,
) {
}
