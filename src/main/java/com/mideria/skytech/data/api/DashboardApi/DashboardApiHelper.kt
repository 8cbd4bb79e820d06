/*
 * Declares the dashboard operations: fetching details, posting a push token, renewing a profile
 * and the lend request, each sent with a user token and device network details. It also declares
 * synchronous accessors for the stored port number, the user token and the lend title.
 */
package com.mideria.skytech.data.api.DashboardApi

import com.mideria.skytech.data.model.ConsumptionModels.DetailsModel
import com.mideria.skytech.data.model.DashboardModels.LendResponse
import com.mideria.skytech.data.model.DashboardModels.RenewResponse
import com.mideria.skytech.data.model.DashboardModels.TokenResponse
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse

interface  DashboardApiHelper {
    suspend fun getDetails(
        token: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<DetailsModel, DetailsModel>

    /**
     * userToken identifies the user and token is the value being posted. The implementation
     * forwards them to ApiService in that order.
     */
    suspend fun postFirebaseToken(userToken: String,token: String,detailsModel: DeviceDetailsModel):
            NetworkResponse<TokenResponse, TokenResponse>

    suspend fun renewProfile(userToken: String,detailsModel: DeviceDetailsModel):NetworkResponse<RenewResponse, RenewResponse>

    suspend fun getUserToken() :String
    suspend fun lendMe(
        userToken: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<LendResponse, LendResponse>

    /**
     * The port and lend-title accessors are not suspend functions, so they can be called outside a
     * coroutine.
     */
    fun getPortNumber() :String
    fun setPortNumber(portNumber:String)
    fun getLendTitle() :String?
}
