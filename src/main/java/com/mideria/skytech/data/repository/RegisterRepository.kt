/*
 * Carries out registration through RegisterApiHelper: account creation, login, saving the API key
 * and listing profiles. Unlike the other repositories, register returns a raw Retrofit Response,
 * saveApiKey needs an Android Context, and getProfiles takes no user token.
 */
package com.mideria.skytech.data.repository

import android.content.Context
import com.mideria.skytech.data.api.RegisterApi.RegisterApiHelper
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.LoginModel.LoginResponse
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.RegisterModels.ProfilesResponse
import com.mideria.skytech.data.model.RegisterModels.RegisterResponse
import retrofit2.Response

/**
 * registerApiHelper is public, so callers can call the helper directly.
 */
class RegisterRepository(
    val registerApiHelper: RegisterApiHelper
) {
    /**
     * Returns retrofit2.Response rather than NetworkResponse, so the caller checks isSuccessful
     * and reads the body itself.
     */
    suspend fun register(
        name: String,
        mail:String,
        password: String,
        profileId: Int
    ): Response<RegisterResponse>{
        return registerApiHelper.register(name, mail, password, profileId)
    }

    suspend fun login(
        userName: String,
        password: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<LoginResponse, LoginResponse> {
        return registerApiHelper.login(userName, password, detailsModel)
    }

    /**
     * Needs a Context, unlike LoginRepository.saveApiKey, which takes a name and profile instead.
     */
    fun saveApiKey(
        apiKey: String,
        context: Context
    ){registerApiHelper.saveApiKey(apiKey, context)}

    /**
     * Only device details are sent. This differs from ProfilesRepository.getProfiles, which also
     * requires a user token.
     */
    suspend fun getProfiles(
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<ProfilesResponse, ProfilesResponse>{
        return registerApiHelper.getProfiles(detailsModel)
    }

}
