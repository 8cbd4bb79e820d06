/*
 * Wraps a login reply: an error flag, an optional account and an optional message.
 */
package com.mideria.skytech.data.model.LoginModel

import com.google.gson.annotations.SerializedName

/**
 * lendTitle is read from the "gmoney" key and defaults to null when built in Kotlin without it.
 */
data class LoginResponse(

    @SerializedName("error")
    val error: Boolean,

    @SerializedName("account")
    val account: ProfileModel?,

    @SerializedName("message")
    val message: String?,
    @SerializedName("gmoney")
    val lendTitle:String?=null
)
