/*
 * Groups the login calls of LoginApiHelper: a suspend network login, an autoLogin that is given
 * only device details, and synchronous methods that save or read credentials, the API key with
 * name and profile, and the port number with lend title.
 */
package com.mideria.skytech.data.repository

import com.mideria.skytech.data.api.LoginApi.LoginApiHelper
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.LoginModel.LoginCredentials
import com.mideria.skytech.data.model.LoginModel.LoginResponse
import com.mideria.skytech.data.model.NetworkResponse

class LoginRepository(
    private val apiHelper: LoginApiHelper
) {
    suspend fun login(
        username:String,
        password:String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<LoginResponse, LoginResponse>{
        return apiHelper.login(username, password, detailsModel)
    }

    /**
     * Not a suspend function, so it runs on the caller's thread.
     */
    fun saveCredentials(
        username:String,
        password:String
    ){apiHelper.saveCredentials(username, password)}

    fun getCredentials(): LoginCredentials{return apiHelper.getCredentials()}

    fun saveApiKey(
        apiKey:String,
        name:String,
        profile:String
    ){apiHelper.saveApiKey(apiKey, name, profile)}

    /**
     * Port number and lend title are saved together in one call. DashboardRepository later reads
     * them back through its own helper.
     */
    fun savePortNumber(portNumber:String, lendTitle: String){ apiHelper.savePortNumber(portNumber, lendTitle) }

    /**
     * No username or password is passed here, so any credentials it uses come from the helper's
     * side, for example what saveCredentials stored.
     */
    suspend fun autoLogin(
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<LoginResponse, LoginResponse>{
        return apiHelper.autoLogin(detailsModel)
    }
}
