/*
 * Declares the recharge operations: submitting a card number with the user token, fetching account
 * details, and reading the stored token.
 */
package com.mideria.skytech.data.api.RechargeApi

import com.mideria.skytech.data.model.ConsumptionModels.DetailsModel
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.RechargeModels.RechargeModel

interface RechargeApiHelper {
    suspend fun recharge(cardNum :String, token :String, detailsModel: DeviceDetailsModel):NetworkResponse<RechargeModel,RechargeModel>
    suspend fun getUserToken():String
    suspend fun getDetails(token :String, detailsModel: DeviceDetailsModel):NetworkResponse<DetailsModel,DetailsModel>
}
