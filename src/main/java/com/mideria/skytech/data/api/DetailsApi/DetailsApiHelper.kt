/*
 * Declares how to fetch account details using a user token and device network details, and how to
 * read the stored token.
 */
package com.mideria.skytech.data.api.DetailsApi

import com.mideria.skytech.data.model.ConsumptionModels.DetailsModel
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse

interface DetailsApiHelper {
    suspend fun getDetails(
        token: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<DetailsModel, DetailsModel>

    suspend fun getUserToken(): String
}
