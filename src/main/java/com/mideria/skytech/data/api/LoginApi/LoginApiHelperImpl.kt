/*
 * Implements LoginApiHelper in two ways: it builds endpoint URLs and forwards device details to
 * ApiService, and it reads and writes string entries in one SharedPreferences instance. Both
 * network calls rebuild the base URL on every call from the shared ApiService.portNumber, so a
 * change there applies to the next request. Other helpers read the keys written here: the profile
 * and recharge helpers read back ADV_API_KEY, NAME and PROFILE.
 */
package com.mideria.skytech.data.api.LoginApi

import android.content.SharedPreferences
import com.mideria.skytech.data.api.ApiService
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.LoginModel.LoginCredentials
import com.mideria.skytech.data.model.LoginModel.LoginResponse
import com.mideria.skytech.data.model.NetworkResponse

class LoginApiHelperImpl(private val apiService: ApiService,
                         private val sharedPreferences: SharedPreferences
):LoginApiHelper{
    override suspend fun login(
        username: String,
        password: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<LoginResponse, LoginResponse> {
        // With ApiService.portNumber "8080" the request goes to the base host plus ":8080" and
        // "/app/login". With an empty port the colon is left out.
        val url =if(ApiService.portNumber.isNotEmpty())"http://admin.provider.example" + ":"+ApiService.portNumber else "http://admin.provider.example"

        return apiService.login(detailsModel.ipAddress,detailsModel.mac ,detailsModel.deviceName,detailsModel.ssidName,"${detailsModel.linkSpeed}","${detailsModel.bssid}","${detailsModel.upSpeed}","${detailsModel.downSpeed}",username,password,
            url + "/app/login")
    }

    override fun saveApiKey(apiKey: String,name :String, profile:String) {
        // The inner apply is Kotlin's scope function that fills the editor. The outer apply is
        // Editor.apply, which commits all three entries together without blocking.
        sharedPreferences.edit().apply {
            putString("ADV_API_KEY",apiKey)
            putString("PROFILE",profile)
            putString("NAME",name)
        }.apply()
    }

    override fun saveCredentials(username: String, password: String) {
        sharedPreferences.edit().apply {
            putString("USER_NAME",username)
            putString("PASSWORD",password)
        }.apply()
    }

    /**
     * Each key is read only if present, so a missing or null entry yields an empty string and no
     * field of the result is ever null.
     */
    override fun getCredentials(): LoginCredentials {
        // Initialize variables
        var username = ""
        var password = ""
        var portNumber = ""

        // Check and retrieve username if present
        if (sharedPreferences.contains("USER_NAME")) {
            username = sharedPreferences.getString("USER_NAME", "") ?: "" // Default empty string if null
        }

        // Check and retrieve password if present
        if (sharedPreferences.contains("PASSWORD")) {
            password = sharedPreferences.getString("PASSWORD", "") ?: "" // Default empty string if null
        }

        // Check and retrieve port number if present
        if (sharedPreferences.contains("PORT_NUMBER")) {
            portNumber = sharedPreferences.getString("PORT_NUMBER", "") ?: "" // Default empty string if null
        }

        // Return a LoginCredentials object with retrieved values
        return LoginCredentials(username, password, portNumber)
    }


    /**
     * Stores the port in preferences only. The URLs above use ApiService.portNumber, which this
     * method does not set.
     */
    override fun savePortNumber(portNumber: String,lendTitle :String) {
        sharedPreferences.edit().apply {
            putString("PORT_NUMBER",portNumber)
            putString("LendTitle",lendTitle)
        }.apply()
    }

    override suspend fun autoLogin(detailsModel: DeviceDetailsModel): NetworkResponse<LoginResponse, LoginResponse> {
        val url =if(ApiService.portNumber.isNotEmpty())"http://admin.provider.example" + ":"+ApiService.portNumber else "http://admin.provider.example"
        return apiService.autoLogin(detailsModel.ipAddress,detailsModel.mac ,detailsModel.deviceName,detailsModel.ssidName,"${detailsModel.linkSpeed}","${detailsModel.bssid}","${detailsModel.upSpeed}","${detailsModel.downSpeed}",url + "/app/autologin")
    }


}
