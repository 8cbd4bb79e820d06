/*
 * Wraps ProfilesApiHelper to list and select profiles for the signed-in user. Suspend calls take
 * the token from getUserToken and device details. getUserDetails and setUserProfile are
 * synchronous and take no token.
 */
package com.mideria.skytech.data.repository

import com.mideria.skytech.data.api.ProfilesApi.ProfilesApiHelper
import com.mideria.skytech.data.model.DashboardModels.DashboardModel
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.RegisterModels.ProfilesResponse

class ProfilesRepository(
    private val profilesApiHelper: ProfilesApiHelper
) {
    /**
     * Calls the helper's getMyProfiles, so the helper method's name differs from this one.
     */
    suspend fun getProfiles(
        token:String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<ProfilesResponse, ProfilesResponse>{ return profilesApiHelper.getMyProfiles(token, detailsModel) }

    /**
     * Synchronous; no token or network call is involved at this layer.
     */
    fun getUserDetails(): DashboardModel{ return profilesApiHelper.getUserDetails() }

    /**
     * Selects a profile on the server by its numeric id. This is separate from setUserProfile
     * below, which stores a profile name.
     */
    suspend fun setMyProfiles(
        token:String,
        profileId: Int,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<ProfilesResponse, ProfilesResponse>{
        return profilesApiHelper.setMyProfiles(token, profileId, detailsModel)
    }

    /**
     * Empty when no key is stored; resolve it before the token-taking calls.
     */
    suspend fun getUserToken(): String{
        return profilesApiHelper.getUserToken()
    }

    /**
     * Only the profile name is passed. Keeping it in line with the id sent to setMyProfiles is
     * left to the caller.
     */
    fun setUserProfile(profileName: String){ profilesApiHelper.setUserProfile(profileName) }

}
