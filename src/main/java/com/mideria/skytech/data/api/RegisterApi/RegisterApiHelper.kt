/*
 * Declares the account calls. Registration returns a raw Retrofit response. Login and profile
 * lookup return a NetworkResponse whose success and error bodies share one type. saveApiKey stores
 * a key locally and makes no network call.
 */
package com.mideria.skytech.data.api.RegisterApi

import android.content.Context
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.LoginModel.LoginResponse
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.RegisterModels.ProfilesResponse
import com.mideria.skytech.data.model.RegisterModels.RegisterResponse
import retrofit2.Response

interface RegisterApiHelper {

    suspend fun register(name:String,mail:String,password:String,profileId:Int): Response<RegisterResponse>
    suspend fun login(name:String, password: String, detailsModel: DeviceDetailsModel):NetworkResponse<LoginResponse,LoginResponse>
    suspend fun getProfiles(detailsModel: DeviceDetailsModel):NetworkResponse<ProfilesResponse,ProfilesResponse>
    fun saveApiKey(apiKey: String, context: Context)
}
