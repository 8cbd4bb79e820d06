/*
 * Declares the login side of the data layer. It covers network calls for a password login and a
 * device-based auto-login, and local storage of the returned key, profile, name, credentials and
 * port.
 */
package com.mideria.skytech.data.api.LoginApi

import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.LoginModel.LoginCredentials
import com.mideria.skytech.data.model.LoginModel.LoginResponse
import com.mideria.skytech.data.model.NetworkResponse

interface LoginApiHelper {
    suspend fun login(username :String , password : String ,detailsModel: DeviceDetailsModel):NetworkResponse<LoginResponse,LoginResponse>
    fun saveApiKey(apiKey : String,name :String,profile:String)
    fun saveCredentials(username : String , password : String)
    fun getCredentials() :LoginCredentials
    fun savePortNumber(portNumber:String,lendTitle :String)
    /**
     * Takes no username or password; only device details go with the request.
     */
    suspend fun autoLogin(detailsModel: DeviceDetailsModel): NetworkResponse<LoginResponse, LoginResponse>
}
