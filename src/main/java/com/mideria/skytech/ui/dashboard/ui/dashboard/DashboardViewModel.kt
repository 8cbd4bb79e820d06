/*
 * Runs four dashboard actions against the repository (posting a push token, renewing the profile,
 * requesting a lend and fetching user details) and exposes their results as LiveData. Each action
 * launches its own coroutine on viewModelScope, reads the user token from the repository, and
 * sends it along with device details built from the activity. A success body whose error flag is
 * false posts a success Resource, one whose flag is true posts a fail, and any other response type
 * is turned into text by NetworkResponseHandler. A successful renew or lend then calls
 * getUserDetails, so the details, money and lend title refresh afterwards.
 */
package com.mideria.skytech.ui.dashboard.ui.dashboard

import android.app.Activity
import android.util.Log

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
import com.mideria.skytech.data.repository.DashboardRepository

import kotlinx.coroutines.launch

/**
 * The repository supplies both the stored user token and every network call, so each action here
 * depends on it being ready before the call.
 */
class DashboardViewModel(private val dashboardRepository: DashboardRepository) : ViewModel() {


    /**
     * Posted only when a details response has the error flag false, so a failed refresh leaves the
     * last good model in place.
     */
    private val _dashboardModel = MutableLiveData<DetailsModel>()
    val dashboardModel: LiveData<DetailsModel> get() = _dashboardModel

    /**
     * Written by getUserDetails, and by postFirebaseToken only when the server refuses the token,
     * so observers see whichever posted last.
     */
    private val _moneyValue = MutableLiveData<Resource<String>>()
    val moneyValue: LiveData<Resource<String>> get() = _moneyValue


    /**
     * Filled from the same details response as the model, never on its own.
     */
    private val _lendTitle = MutableLiveData<String>()
    val lendTitle : LiveData<String> get() = _lendTitle

    /**
     * On success both message and data hold the server message; on failure data is the server
     * message, or null when the failure came from an exception or the network.
     */
    private val _renewResponse = MutableLiveData<Resource<String>>()
    val renewResponse : LiveData<Resource<String>> get() = _renewResponse



    /**
     * Follows the same pattern as renewResponse but is written only by lendMe.
     */
    private val _lendMeResponse = MutableLiveData<Resource<String>>()
    val lendMeResponse : LiveData<Resource<String>> get() = _lendMeResponse


    /**
     * Only a refused token produces a visible result, on moneyValue; exceptions and non-success
     * responses post nothing.
     */
    fun postFirebaseToken(firebaseToken : String,activity:Activity) {
        viewModelScope.launch {
            val token = dashboardRepository.getUserToken()

            when (val response = dashboardRepository.postFirebaseToken(token, firebaseToken, DeviceUtils.getDeviceDetailsModel(activity))) {
                is NetworkResponse.Success -> {

                    try {

                        if (response.body.error) {
                            _moneyValue.postValue(
                                Resource.fail(
                                    response.body.message ?: activity.getString(R.string.fail), null
                                )
                            )
                        }

                        else {
                            // An accepted token leaves the money shown as it is.
                        }
                    }
                    catch (e:Exception){

                    }
                }


                else -> {

                }


            }




        }
    }




    /**
     * Reports the outcome on renewResponse and, when the server accepts, reloads the user details.
     */
    fun renewProfile(activity: Activity) {
        viewModelScope.launch {

            val token = dashboardRepository.getUserToken()
            when (val response = dashboardRepository.renewProfile(token, DeviceUtils.getDeviceDetailsModel(activity))) {
                is NetworkResponse.Success -> {
                    try {


                        if (!response.body.error) {
                            response.body.let {
                                _renewResponse.postValue(Resource.success(it.message,it.message))
                            }
                            // getUserDetails launches a separate coroutine, so the renew success
                            // is posted before the new details arrive.
                            getUserDetails(activity)
                        }


                        else {
                            // A null server message gives an empty fail text, while data stays
                            // null.
                            _renewResponse.postValue(
                                Resource.fail(
                                    response.body.message ?: "", response.body.message
                                ))
                        }
                    }

                    catch (e: Exception){
                        // With no exception message, toString on the null yields the text "null".
                        _renewResponse.postValue(Resource.fail(e.message.toString(), null))
                    }

                }

                else -> {
                    // The handler needs the activity to turn the response into display text.
                    _renewResponse.postValue(Resource.fail(NetworkResponseHandler().handleResponse(response,activity), null))
                }


            }


        }    }




    /**
     * Mirrors renewProfile step for step but calls the lend endpoint and posts to lendMeResponse.
     */
    fun lendMe(activity: Activity) {
        viewModelScope.launch {

            val token = dashboardRepository.getUserToken()
            when (val response = dashboardRepository.lendMe(token, DeviceUtils.getDeviceDetailsModel(activity))) {
                is NetworkResponse.Success -> {
                    try {

                        // Both the error flag and the message are logged at verbose level before
                        // they are checked.
                        Log.v("lendDebug", "success  ${response.body.error}")
                        Log.v("lendDebug", "success  ${response.body.message}")
                        if (!response.body.error) {
                            response.body.let {
                                _lendMeResponse.postValue(Resource.success(it.message,it.message))
                            }
                            getUserDetails(activity)
                        }


                        else {
                            _lendMeResponse.postValue(
                                Resource.fail(
                                    response.body.message ?: "", response.body.message
                                ))
                        }
                    }

                    catch (e: Exception){
                        _lendMeResponse.postValue(Resource.fail(e.message.toString(), null))
                    }

                }

                else -> {
                    _lendMeResponse.postValue(Resource.fail(NetworkResponseHandler().handleResponse(response,activity), null))
                }


            }



        }    }




    //DETAILS


    fun getUserDetails(activity: Activity) {
        viewModelScope.launch {

            val token = dashboardRepository.getUserToken()
            // Posts details, money and lend title together from one response, and routes every
            // failure to moneyValue alone.
            when (val response = dashboardRepository.getDetails(token, DeviceUtils.getDeviceDetailsModel(activity))) {
                is NetworkResponse.Success -> {
                    try {


                        if (!response.body.error) {
                            response.body.let {

                                _dashboardModel.postValue(it)

                                // A null money field becomes an empty string, so a success with
                                // money null shows "" rather than null.
                                _moneyValue.postValue(Resource.success(it.message,it.money ?: ""))
                                _lendTitle.postValue(it.lendTitle)
                            }
                        }


                        else {
                            // If the message is null, the generic fail string is posted.
                            _moneyValue.postValue((response.body.message ?: activity.getString(R.string.fail)).let { Resource.fail(it,it) })

                        }
                    }

                    catch (e: Exception){
                        _moneyValue.postValue(Resource.fail(e.message.toString(), null))
                    }

                }

                else -> {
                    _moneyValue.postValue(Resource.fail(NetworkResponseHandler().handleResponse(response,activity), null))
                }


            }




        }    }


    /**
     * Read from the repository on each access rather than observed, so a change does not notify
     * anyone.
     */
    val storedLendTitle : String?
      get() = dashboardRepository.lendTitle






}
