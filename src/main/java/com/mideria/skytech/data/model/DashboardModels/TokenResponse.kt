/*
 * Carries an error flag and a message, which stays reassignable after construction.
 */
package com.mideria.skytech.data.model.DashboardModels

data class TokenResponse(
    val error: Boolean,
    var message: String?,
) {
}
