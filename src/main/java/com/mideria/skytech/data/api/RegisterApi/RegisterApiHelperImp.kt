/*
 * Implements the account calls by building each endpoint URL from a fixed host, the shared
 * ApiService.portNumber and a path, then passing the arguments and that URL to ApiService. Login
 * and profile lookup also flatten a DeviceDetailsModel into plain string fields. saveApiKey writes
 * the key into the private ADV_SHARED preferences under ADV_API_KEY, which is the key name the
 * bandwidth and events helpers read from their injected preferences.
 */
package com.mideria.skytech.data.api.RegisterApi

import android.content.Context
import android.content.SharedPreferences
import com.mideria.skytech.data.api.ApiService
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.LoginModel.LoginResponse
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.RegisterModels.ProfilesResponse
import com.mideria.skytech.data.model.RegisterModels.RegisterResponse
import retrofit2.Response

class RegisterApiHelperImp(private val apiService: ApiService) : RegisterApiHelper {
    override suspend fun register(
        name: String,
        mail: String,
        password: String,
        profileId: Int
    ): Response<RegisterResponse> {
        // The port is only appended when one is configured
        val url = (if (ApiService.portNumber.isNotEmpty()) "http://api.service.example:" + ApiService.portNumber else "http://api.service.example") + "/app/register"
        return apiService.register(name,mail,password,profileId,url)
    }

    override suspend fun login(name: String, password: String,detailsModel: DeviceDetailsModel): NetworkResponse<LoginResponse, LoginResponse> {
        val url = (if (ApiService.portNumber.isNotEmpty()) "http://api.service.example:" + ApiService.portNumber else "http://api.service.example") + "/app/login"
        // The device fields are passed by position, so their order must match the parameter order
        // of ApiService.login; numeric fields are sent as text through toString().
        return apiService.login(detailsModel.ipAddress,detailsModel.mac,detailsModel.deviceName,detailsModel.ssidName,detailsModel.linkSpeed.toString(),detailsModel.bssid.toString(),detailsModel.upSpeed.toString(),detailsModel.downSpeed.toString(),name, password,url)
    }

    override fun saveApiKey(apiKey: String, context: Context){
        val mSharedPref: SharedPreferences =
            context.getSharedPreferences("ADV_SHARED", Context.MODE_PRIVATE)
        // The inner apply block only stages putString on the editor, and the trailing apply() then
        // updates memory at once and writes to disk in the background.
        mSharedPref.edit().apply{
            putString("ADV_API_KEY",apiKey)
        }.apply()
    }

    override suspend fun getProfiles(detailsModel: DeviceDetailsModel): NetworkResponse<ProfilesResponse, ProfilesResponse> {
        val url = (if (ApiService.portNumber.isNotEmpty()) "http://api.service.example:" + ApiService.portNumber else "http://api.service.example") + "/app/profiles"
        // Sends the same flattened device fields as login, with no credentials.
        return apiService.getProfiles(detailsModel.ipAddress,detailsModel.mac,detailsModel.deviceName,detailsModel.ssidName,detailsModel.linkSpeed.toString(),detailsModel.bssid.toString(),detailsModel.upSpeed.toString(),detailsModel.downSpeed.toString(),url)
    }


}
