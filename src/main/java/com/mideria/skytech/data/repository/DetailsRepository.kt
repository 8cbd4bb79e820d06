/*
 * Fetches consumption details for a token and device, and exposes the token lookup, with both
 * calls delegated to DetailsApiHelper.
 */
package com.mideria.skytech.data.repository

import com.mideria.skytech.data.api.DetailsApi.DetailsApiHelper
import com.mideria.skytech.data.model.ConsumptionModels.DetailsModel
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse

/**
 * detailsApiHelper is a public val, so callers can reach the helper directly and skip these
 * methods.
 */
class DetailsRepository (val detailsApiHelper: DetailsApiHelper) {

    suspend fun getDetails(
        token: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<DetailsModel, DetailsModel> {
        return detailsApiHelper.getDetails(token, detailsModel)
    }

    /**
     * Empty when no key is stored; getDetails needs a non-null token.
     */
    suspend fun getUserToken(): String{
        return detailsApiHelper.getUserToken()
    }

}
