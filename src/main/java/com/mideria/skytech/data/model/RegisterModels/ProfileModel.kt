/*
 * Describes one profile; every field is nullable, so JSON keys that are missing stay null.
 */
package com.mideria.skytech.data.model.RegisterModels

import com.google.gson.annotations.SerializedName

data class ProfileModel(
    val id: Int?,
    val name: String?,
    val price: Double?,
    val down: String?,
    val up: String?,
    @SerializedName("change_profile")
    val changeProfile: Int?,
    @SerializedName("carry_over")
    val carryOver: Int?
)
