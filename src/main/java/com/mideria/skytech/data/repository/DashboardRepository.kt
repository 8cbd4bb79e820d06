/*
 * Brings together the dashboard operations, all backed by one DashboardApiHelper: token lookup,
 * pushing the Firebase token, profile renewal, lending and fetching details. The suspend calls
 * take the user token from getUserToken. lendTitle and portNumber are local values that are read
 * or written through the helper without any suspension.
 */
package com.mideria.skytech.data.repository

import com.mideria.skytech.data.api.DashboardApi.DashboardApiHelper
import com.mideria.skytech.data.model.ConsumptionModels.DetailsModel
import com.mideria.skytech.data.model.DashboardModels.LendResponse
import com.mideria.skytech.data.model.DashboardModels.RenewResponse
import com.mideria.skytech.data.model.DashboardModels.TokenResponse
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse

class DashboardRepository(
    private val dashboardApiHelper: DashboardApiHelper
) {
    /**
     * Empty when no key is stored; the suspend calls below all need a non-null token.
     */
    suspend fun getUserToken(): String{
        return dashboardApiHelper.getUserToken()
    }

    suspend fun postFirebaseToken(
        userToken:String,
        firebaseToken:String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<TokenResponse, TokenResponse>{
        return dashboardApiHelper.postFirebaseToken(userToken, firebaseToken, detailsModel)
    }

    /**
     * A computed property that asks the helper on every read, so a later change in the helper's
     * store shows up here without caching.
     */
    val lendTitle: String?
        get() = dashboardApiHelper.getLendTitle()

    /**
     * Both the getter and the setter go through to the helper, so a write is visible to the next
     * read only if the helper stores it.
     */
    var portNumber: String
        get() = dashboardApiHelper.getPortNumber()
        set(portNumber) { dashboardApiHelper.setPortNumber(portNumber) }

    suspend fun renewProfile(
        userToken:String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<RenewResponse, RenewResponse> {
        return dashboardApiHelper.renewProfile(userToken, detailsModel)

    }

    /**
     * Returns the same DetailsModel type that DetailsRepository and RechargeRepository return,
     * though through this class's own helper.
     */
    suspend fun getDetails(
        token: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<DetailsModel, DetailsModel> {
        return dashboardApiHelper.getDetails(token, detailsModel)
    }


    suspend fun lendMe(
        userToken:String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<LendResponse, LendResponse> {
        return dashboardApiHelper.lendMe(userToken, detailsModel)
    }

}
