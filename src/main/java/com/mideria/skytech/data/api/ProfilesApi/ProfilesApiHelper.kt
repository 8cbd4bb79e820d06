/*
 * Declares the profile operations: listing and choosing a profile on the server with a token, and
 * reading or updating the locally stored user name, profile and key.
 */
package com.mideria.skytech.data.api.ProfilesApi

import com.mideria.skytech.data.model.DashboardModels.DashboardModel
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.RegisterModels.ProfilesResponse

interface ProfilesApiHelper {
    suspend fun getMyProfiles(token :String,detailsModel: DeviceDetailsModel):NetworkResponse<ProfilesResponse,ProfilesResponse>
    suspend fun setMyProfiles(token: String,profileId : Int,detailsModel: DeviceDetailsModel):NetworkResponse<ProfilesResponse,ProfilesResponse>
    fun getUserDetails():DashboardModel
    suspend fun getUserToken():String
    fun setUserProfile(profileName : String)

}
