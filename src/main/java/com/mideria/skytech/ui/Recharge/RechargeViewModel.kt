/*
 * Runs a card recharge and then loads the account balance. rechargeCard sends the card number, the
 * held token and device details to the repository, and posts the result to model. A successful
 * recharge calls getDetails, which reloads the token from the repository and posts the balance to
 * money. Both LiveData streams carry Resource success or fail values. A failure's text comes from
 * the response body, the shared response handler or the caught exception. userToken must be
 * assigned before rechargeCard runs.
 */
package com.mideria.skytech.ui.Recharge

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mideria.skytech.R
import com.mideria.skytech.Utils.DeviceUtils
import com.mideria.skytech.Utils.NetworkResponseHandler
import com.mideria.skytech.Utils.Resource
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.RechargeModels.RechargeModel
import com.mideria.skytech.data.repository.RechargeRepository
import kotlinx.coroutines.launch

class RechargeViewModel(val rechargeRepository: RechargeRepository) : ViewModel() {

    /**
     * Holds the outcome of the latest recharge attempt; on success the Resource carries the server
     * message and the whole response body.
     */
    private val _model = MutableLiveData<Resource<RechargeModel>>()
    val model: LiveData<Resource<RechargeModel>> = _model

    private val _money = MutableLiveData<Resource<String>>()
    val money: LiveData<Resource<String>> = _money

    /**
     * Read inside the coroutine started by rechargeCard; reading it before getDetails or a caller
     * assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var userToken: String

    fun rechargeCard(
        cardNumber: String,
        activity: Activity
    ) {
        viewModelScope.launch {
            callRechargeApi(
                cardNumber,
                userToken,
                activity
            )
        }

    }

    private fun callRechargeApi(
        cardNumber: String,
        token: String,
        activity: Activity
    ) {
        // Starts a coroutine nested in the one from rechargeCard, so this method returns before
        // the request finishes.
        viewModelScope.launch {
            val response = rechargeRepository.rechargeCard(
                token,
                cardNumber,
                DeviceUtils.getDeviceDetailsModel(activity)
            )
            try {
                if (response is NetworkResponse.Success) {
                    if (!response.body.error) {
                        _model.postValue(
                            Resource.success(
                                response.body.message,
                                response.body
                            )
                        )
                        // After a successful recharge, the balance is fetched again so money
                        // follows the new amount.
                        getDetails(activity)
                    } else {
                        // If the error body has no message, the generic fail string is posted.
                        _model.postValue(Resource.fail(response.body.message ?: activity.getString(R.string.fail), null))
                    }
                } else {
                    _model.postValue(
                        Resource.fail(
                            NetworkResponseHandler().handleResponse(response, activity), null
                        )
                    )
                }
            } catch (e: Exception) {
                // If the exception has no message, toString turns the null into the text "null".
                _model.postValue(Resource.fail(e.message.toString(), null))

            }

        }
    }


    // Reloads the stored token, then fetches the account balance
    fun getDetails(activity: Activity) {

        viewModelScope.launch {
            // Overwrites userToken, so later recharges send the token read here.
            userToken = rechargeRepository.getUserToken()
            val response = rechargeRepository.getDetails(userToken, DeviceUtils.getDeviceDetailsModel(activity))
            try {
                if (response is NetworkResponse.Success) {
                    if (!response.body.error) {
                        // Success carries an empty message, and a missing money field is posted as
                        // "0".
                        _money.postValue(Resource.success("", response.body.money ?: "0"))
                    } else {
                        _money.postValue(
                            Resource.fail(
                                response.body.message ?: activity.getString(R.string.fail), null
                            )
                        )
                    }
                } else {
                    _money.postValue(
                        Resource.fail(
                            NetworkResponseHandler().handleResponse(
                                response,
                                activity
                            ), null
                        )
                    )
                }
            } catch (e: Exception) {

                _money.postValue(Resource.fail(e.message.toString(), null))
            }

        }
    }
}
