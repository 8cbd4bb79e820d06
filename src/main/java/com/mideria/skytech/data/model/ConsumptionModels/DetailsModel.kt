/*
 * Holds one account's details as parsed by Gson, where property names match the JSON keys except
 * lendTitle, which is read from "gmoney".
 */
package com.mideria.skytech.data.model.ConsumptionModels

import com.google.gson.annotations.SerializedName

/**
 * Quota values come twice: as a String and as a Long prefixed val_. Every field except error and
 * lendTitle is nullable.
 */
class DetailsModel(
    val error:Boolean,
    val username:String?,
    val firstname:String?,
    val lastname:String?,
    val profile_id:Int?,
    val profile_name:String?,
    val mobile:String?,
    val expiration:String?,
    val down_speed: String?,
    val up_speed: String?,
    val quota: String?,
    val val_quota: Long?,
    val money:String?,
    val usage_quota: String?,
    val val_usage_qouta:Long?,
    val remain_quota:String?,
    val val_rem:Long?,
    val status: String?,
    val secound_status: String?,
    val message:String?,
    @SerializedName("gmoney")
    val lendTitle:String
) {

}
