/*
 * Pairs a name with a profile string as an immutable data-class value.
 */
package com.mideria.skytech.data.model.DashboardModels

data class DashboardModel(
    val name: String,
    val profile: String
) {
}
