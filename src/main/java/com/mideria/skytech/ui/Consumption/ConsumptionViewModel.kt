/*
 * ConsumptionViewModel reads a token from DetailsRepository, then sends it with device details to
 * request the account details. Each outcome is mapped to a Resource success or fail. Both steps
 * run in viewModelScope, so they are cancelled when the ViewModel is cleared.
 */
package com.mideria.skytech.ui.Consumption

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.mideria.skytech.R
import com.mideria.skytech.Utils.DeviceUtils
import com.mideria.skytech.Utils.NetworkResponseHandler
import com.mideria.skytech.Utils.Resource
import com.mideria.skytech.data.model.ConsumptionModels.DetailsModel
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.repository.DetailsRepository

import kotlinx.coroutines.launch

/**
 * Loads the user's token and then the details for the consumption screen, publishing each outcome
 * through details.
 */
class ConsumptionViewModel (private val detailsRepository: DetailsRepository): ViewModel() {

    /**
     * Stays empty until the first token fetch completes. getUserDetails is only reached after the
     * assignment.
     */
    private var userToken: String = ""
    /**
     * Only this class posts to the backing field. Observers see the read-only details.
     */
    private val _details = MutableLiveData<Resource<DetailsModel?>>()
    val details: LiveData<Resource<DetailsModel?>> get() = _details


    /**
     * The token is awaited before the details request is launched, so the request always uses the
     * fetched token. The activity supplies device details and error strings.
     */
    fun getUserToken(activity: Activity){
        viewModelScope.launch {
            userToken = detailsRepository.getUserToken()
            getUserDetails(activity)
        }
    }

    private fun getUserDetails(activity: Activity) {
        viewModelScope.launch {
            val response = detailsRepository.getDetails(userToken, DeviceUtils.getDeviceDetailsModel(activity))
            try {
            // A successful response whose body has no error flag becomes success. A flagged body
            // becomes fail with its message, or the fail string when that message is null. Any
            // other response is turned into a message by NetworkResponseHandler.
            if (response is NetworkResponse.Success) {
                if (!response.body.error) {
                    _details.postValue(Resource.success(response.body.message, response.body))
                } else {
                    _details.postValue(Resource.fail(response.body.message ?: activity.getString(R.string.fail), null))

                }
            } else {
                _details.postValue(Resource.fail(NetworkResponseHandler().handleResponse(response, activity), null))
            }
        } catch (e: Exception) {
            // Exceptions thrown while mapping the response become a failure carrying the
            // exception's message.
            _details.postValue(Resource.fail(e.message.toString(),null))
        }
        }
    }


    /**
     * Returns a ratio, not a percentage. For example, usage 50 and total 200 give 0.25. Null
     * inputs count as 0.0.
     */
    private fun getPercentageOfQuota (usageQuota : Double? , totalQuota : Double?) : Double {
        val usage = usageQuota ?: 0.0
        val total = totalQuota ?: 0.0
        return (usage / total )
    }

    /**
     * Returns an empty string until the token fetch has finished.
     */
    fun getToken(): String {
        return userToken
    }



}
