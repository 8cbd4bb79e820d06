/*
 * Maps the account object of a login reply, renaming snake_case JSON keys to camelCase properties.
 */
package com.mideria.skytech.data.model.LoginModel

import com.google.gson.annotations.SerializedName

/**
 * The default of 0 for debts applies to Kotlin callers. Gson may bypass constructor defaults and
 * leave debts null when the key is absent.
 */
data class ProfileModel(

    @SerializedName("api_key")
    val apiKey: String?,

    @SerializedName("user_id")
    val userId: Int?,

    @SerializedName("firstname")
    val firstname: String?,

    @SerializedName("lastname")
    val lastname: String?,

    @SerializedName("mobile")
    val mobile: String?,

    @SerializedName("profile_id")
    val profileId: Int?,

    @SerializedName("profile_name")
    val profileName: String?,

    @SerializedName("debts")
    val debts: Int? = 0
)
