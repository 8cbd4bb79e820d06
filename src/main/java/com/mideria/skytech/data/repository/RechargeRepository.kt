/*
 * Sends recharge card requests and reads details through RechargeApiHelper. The caller gets the
 * token from getUserToken and passes it, with device details, to rechargeCard or getDetails.
 */
package com.mideria.skytech.data.repository

import com.mideria.skytech.data.api.RechargeApi.RechargeApiHelper
import com.mideria.skytech.data.model.ConsumptionModels.DetailsModel
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.RechargeModels.RechargeModel

class RechargeRepository(
    private val apiHelper: RechargeApiHelper
) {
    suspend fun rechargeCard(
        token:String,
        cardNumber:String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<RechargeModel, RechargeModel>{
        // The helper takes the card number before the token, so the two strings are reordered
        // relative to this method's parameters. Changing either signature alone would send the
        // token where the card number belongs.
        return apiHelper.recharge(cardNumber, token, detailsModel)
    }

    suspend fun getDetails(
        token: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<DetailsModel, DetailsModel> {
        return apiHelper.getDetails(token, detailsModel)
    }

    /**
     * Empty when no key is stored; both calls need a non-null token.
     */
    suspend fun getUserToken(): String{
        return apiHelper.getUserToken()
    }

}
