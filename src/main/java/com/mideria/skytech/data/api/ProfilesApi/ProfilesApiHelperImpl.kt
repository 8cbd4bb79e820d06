/*
 * Implements ProfilesApiHelper in the same way as the login helper. Each network call rebuilds the
 * base URL from ApiService.portNumber and passes device details, the token and the endpoint URL to
 * ApiService. Local reads use the preference keys that LoginApiHelperImpl.saveApiKey writes, so
 * getUserToken and getUserDetails return empty strings until a login has saved them.
 */
package com.mideria.skytech.data.api.ProfilesApi

import android.content.SharedPreferences
import com.mideria.skytech.data.api.ApiService
import com.mideria.skytech.data.model.DashboardModels.DashboardModel
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.RegisterModels.ProfilesResponse

class ProfilesApiHelperImpl(
    val apiService: ApiService,
    val sharedPreferences: SharedPreferences
): ProfilesApiHelper {
    override suspend fun getMyProfiles(
        token: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<ProfilesResponse, ProfilesResponse> {
        // An empty port gives the bare base host. Otherwise ":" and the port are appended before
        // "/app/getprofiles".
        val url =
            if (ApiService.portNumber.isNotEmpty()) "http://admin.provider.example" + ":" + ApiService.portNumber else "http://admin.provider.example"
        return apiService.getMyProfiles(
            detailsModel.ipAddress,
            detailsModel.mac,
            detailsModel.deviceName,
            detailsModel.ssidName,
            "${detailsModel.linkSpeed}",
            "${detailsModel.bssid}",
            "${detailsModel.upSpeed}",
            "${detailsModel.downSpeed}",
            token,
            (url + "/app/getprofiles")
        )
    }

    override suspend fun setMyProfiles(token: String,profileId : Int,detailsModel: DeviceDetailsModel): NetworkResponse<ProfilesResponse, ProfilesResponse> {
        val url =if(ApiService.portNumber.isNotEmpty())"http://admin.provider.example" + ":"+ApiService.portNumber else "http://admin.provider.example"
        // The profile id is passed as an Int after the token, and the request goes to
        // "/app/setprofile".
        return apiService.setMyProfiles(detailsModel.ipAddress,detailsModel.mac ,detailsModel.deviceName,detailsModel.ssidName,"${detailsModel.linkSpeed}","${detailsModel.bssid}","${detailsModel.upSpeed}","${detailsModel.downSpeed}",token,profileId,url + "/app/setprofile")
    }

    override fun getUserDetails(): DashboardModel {
        val name = sharedPreferences.getString("NAME","")?:""
        val profile = sharedPreferences.getString("PROFILE","")?:""

        return DashboardModel(name,profile)
    }

    override suspend fun getUserToken(): String {
        return sharedPreferences.getString("ADV_API_KEY","")?:""
    }

    /**
     * Overwrites only PROFILE, so the next getUserDetails call returns the new profile together
     * with the name saved at login.
     */
    override fun setUserProfile(profileName: String) {
        sharedPreferences.edit().apply {
            putString("PROFILE",profileName)
        }.apply()
    }


}
