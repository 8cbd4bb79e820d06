/*
 * Implements RechargeApiHelper by sending card and detail requests through ApiService with device
 * details and a token supplied by the caller. getUserToken reads the ADV_API_KEY entry saved at
 * login. The caller must fetch the token first and pass it in, because neither network method
 * reads preferences itself.
 */
package com.mideria.skytech.data.api.RechargeApi

import android.content.SharedPreferences
import com.mideria.skytech.data.api.ApiService
import com.mideria.skytech.data.model.ConsumptionModels.DetailsModel
import com.mideria.skytech.data.model.DeviceDetailsModel
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.RechargeModels.RechargeModel

class RechargeApiHelperImp(private val apiService: ApiService,
                           private val sharedPreferences: SharedPreferences
):RechargeApiHelper {
    override suspend fun recharge(cardNum :String, token :String, detailsModel: DeviceDetailsModel):NetworkResponse<RechargeModel,RechargeModel> {
        // The base URL gains ":" and ApiService.portNumber only when that port is non-empty. The
        // card goes to "/app/addcard".
        val url =if(ApiService.portNumber.isNotEmpty())"http://admin.provider.example" + ":"+ApiService.portNumber else "http://admin.provider.example"
        return apiService.rechargeCard(detailsModel.ipAddress,detailsModel.mac ,detailsModel.deviceName,detailsModel.ssidName,"${detailsModel.linkSpeed}","${detailsModel.bssid}","${detailsModel.upSpeed}","${detailsModel.downSpeed}",token,cardNum,url + "/app/addcard")
    }

    override suspend fun getUserToken(): String {
        // Returns an empty string when no key has been saved.
        return sharedPreferences.getString("ADV_API_KEY","")?:""
    }

    override suspend fun getDetails(
        token: String,
        detailsModel: DeviceDetailsModel
    ): NetworkResponse<DetailsModel,DetailsModel> {
        val url =if(ApiService.portNumber.isNotEmpty())"http://admin.provider.example" + ":"+ApiService.portNumber else "http://admin.provider.example"
        return apiService.getDetails(detailsModel.ipAddress,detailsModel.mac ,detailsModel.deviceName,detailsModel.ssidName,"${detailsModel.linkSpeed}","${detailsModel.bssid}","${detailsModel.upSpeed}","${detailsModel.downSpeed}",token,url + "/app/details")
    }

}
