/*
 * Runs manual and automatic login through LoginRepository inside viewModelScope and publishes each
 * attempt's progress and outcome on one LiveData of Resource<ProfileModel>. Both login paths
 * follow the same order: publish LOADING, check connectivity, collect device details from the
 * Activity, call the repository, then map the NetworkResponse to a success or fail Resource. A
 * successful response also persists the port number, credentials and API key. Because both paths
 * write the same _user, observers see whichever attempt posted last. The credentials LiveData
 * stays empty until getSavedCredentials is called.
 */
package com.mideria.skytech.ui.loginUi

import android.app.Activity
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mideria.skytech.R
import com.mideria.skytech.Utils.DeviceUtils
import com.mideria.skytech.Utils.NetworkHelper
import com.mideria.skytech.Utils.NetworkResponseHandler
import com.mideria.skytech.Utils.Resource
import com.mideria.skytech.Utils.Status
import com.mideria.skytech.data.api.ApiService
import com.mideria.skytech.data.model.LoginModel.LoginCredentials
import com.mideria.skytech.data.model.LoginModel.ProfileModel
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.repository.LoginRepository
import kotlinx.coroutines.launch

class LoginViewModel(val networkHelper: NetworkHelper, val loginRepository: LoginRepository) : ViewModel() {

    /**
     * Backing state for users; every login or autoLogin call first sets LOADING here, then posts
     * exactly one success or fail.
     */
    private val _user = MutableLiveData<Resource<ProfileModel>>()
    val users: LiveData<Resource<ProfileModel>> get() = _user

    /**
     * Written only by getSavedCredentials; neither login path updates it.
     */
    private val _credentials = MutableLiveData<LoginCredentials>()
    val credentials: LiveData<LoginCredentials> get() = _credentials

    /**
     * The Activity supplies device details and localized error strings, and rememberMe decides
     * whether the typed username and password are stored.
     */
    fun login(username: String, password: String,rememberMe : Boolean,activity: Activity) {
        viewModelScope.launch {
            // Assigned directly, not posted, so LOADING is set on the main thread before any later
            // postValue result arrives.
            _user.value = Resource(Status.LOADING, null, null)
            if (networkHelper.isNetworkConnected()) {
                val deviceDetails = DeviceUtils.getDeviceDetailsModel(activity)
                loginRepository.login(username, password,deviceDetails).let {
                    try {
                        when (it) {
                            is NetworkResponse.Success -> {
                                val response = it.body

                                // A Success whose body has error set still counts as a failure,
                                // using the server message or the generic fail string.
                                if(response != null && response.error){
                                    _user.postValue(Resource.fail(response.message?:activity.getString(R.string.fail), null))
                                }else{
                                    _user.postValue(Resource.success(it.body.message, response?.account))
                                    // Stores the current ApiService.portNumber with lendTitle, or
                                    // an empty title when the body or lendTitle is null.
                                    loginRepository.savePortNumber(ApiService.portNumber, response?.lendTitle?:"")
                                    if(rememberMe)
                                    // Without rememberMe, previously saved credentials are left as
                                    // they were.
                                    loginRepository.saveCredentials(username, password)

                                    // Fall back to the username when no display name can be built
                                    response?.account?.apiKey?.let {apiKey->
                                        if ((response.account?.firstname.orEmpty() + " " + response.account?.lastname.orEmpty()).isBlank()) {
                                        loginRepository.saveApiKey(apiKey,
                                            username,
                                            response.account?.profileName ?: "")
                                    } else {
                                            // For example, firstname "Ann" and lastname null give
                                            // "Ann " and then "Ann" after trim. Both names null
                                            // give a blank " ", which takes the username branch
                                            // above.
                                            loginRepository.saveApiKey(apiKey,
                                                (response.account?.firstname.orEmpty() + " " + response.account?.lastname.orEmpty()).trim(),
                                                response.account?.profileName ?: ""
                                        )
                                    }
                                }

                                }
                            }
                            else -> {
                                // Any non-Success NetworkResponse is turned into a message by
                                // NetworkResponseHandler, using the Activity for resources.
                                _user.postValue(Resource.fail(NetworkResponseHandler().handleResponse(it,activity), null))
                            }
                        }
                    } catch (e: Exception) {
                        // The try covers only the handling of an already returned response,
                        // including the repository saves. A null exception message becomes the
                        // string "null".
                        _user.postValue(Resource.fail(e.message.toString(), null))
                    }
                }
            } else _user.postValue(Resource.fail(activity.getString(R.string.please_check_internet_connection), null))
        }
    }


    /**
     * Same flow as login, but the repository call takes only device details and no username or
     * password.
     */
    fun autoLogin(activity: Activity) {
        viewModelScope.launch {
            _user.value = Resource(Status.LOADING, null, null)
            if (networkHelper.isNetworkConnected()) {
                val deviceDetails = DeviceUtils.getDeviceDetailsModel(activity)
                loginRepository.autoLogin(deviceDetails).let {

                    try {
                        when (it) {
                            is NetworkResponse.Success -> {
                                // The LoginIndex verbose logs mark which branch each auto-login
                                // attempt took.
                                Log.v("LoginIndex", "Success")

                                val response = it.body

                                if(response != null && response.error){
                                    Log.v("LoginIndex", "fail")

                                    _user.postValue(Resource.fail(response.message?:activity.getString(R.string.fail), null))
                                }else{
                                    Log.v("LoginIndex", "No error")

                                    _user.postValue(Resource.success(it.body.message, response?.account))

                                    loginRepository.savePortNumber(ApiService.portNumber, response?.lendTitle?:"")

                                    // Saving two empty strings overwrites any stored username and
                                    // password after a successful auto-login.
                                    loginRepository.saveCredentials("", "")

                                    response?.account?.apiKey?.let {apiKey->
                                        loginRepository.saveApiKey(apiKey, "", response.account?.profileName?:"")
                                    }
                                }
                            }
                            else -> {
                                Log.v("LoginIndex", "network fail")

                                _user.postValue(Resource.fail(NetworkResponseHandler().handleResponse(it,activity), null))
                            }
                        }
                    } catch (e: Exception) {
                        Log.v("LoginIndex", "catch fail")

                        _user.postValue(Resource.fail(e.message.toString(), null))
                    }
                }
            } else {
                Log.v("LoginIndex", "else fail")

                _user.postValue(Resource.fail(activity.getString(R.string.please_check_internet_connection), null))
            }
        }
    }


    /**
     * Reads credentials from the repository on the calling thread, then posts them, so observers
     * receive them later on the main thread.
     */
    fun getSavedCredentials() = _credentials.postValue(loginRepository.getCredentials())


}
