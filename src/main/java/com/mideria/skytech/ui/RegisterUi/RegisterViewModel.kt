/*
 * Drives a registration screen: it loads selectable profiles, validates the entered fields and, if
 * all pass, registers the account and then logs in with the same credentials. Results reach the UI
 * only through LiveData, each posted with postValue. The profiles list filled by loadProfiles is
 * shared state, since registerNewAccount reads it by the position the user picked. loadProfiles
 * must therefore have filled that list before checkIfCanRegister is called with a position above
 * zero.
 */
package com.mideria.skytech.ui.RegisterUi

import android.app.Activity
import android.content.Context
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
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.RegisterModels.ProfileModel
import com.mideria.skytech.data.repository.RegisterRepository
import java.io.IOException
import kotlinx.coroutines.launch

class RegisterViewModel(
    val networkHelper: NetworkHelper,
    val registerRepository: RegisterRepository,
    val context: Context
) : ViewModel() {

    /**
     * Register flow status: LOADING first, then ERROR with a message text or SUCCESS with no
     * message.
     */
    private val _message = MutableLiveData<Resource<String>>()
    val message: LiveData<Resource<String>>
        get() = _message
    private val _isNameValid = MutableLiveData<Boolean>()
    val isNameValid: LiveData<Boolean>
        get() = _isNameValid
    /**
     * Holds a string resource id describing the mobile error, or null when the mobile is accepted.
     */
    private val _isMobileValid = MutableLiveData<Int?>()
    val isMobileValid: LiveData<Int?>
        get() = _isMobileValid
    private val _isPasswordValid = MutableLiveData<Boolean>()
    val isPasswordValid: LiveData<Boolean>
        get() = _isPasswordValid
    /**
     * Same scheme as the mobile field: an error string resource id, or null when both passwords
     * match.
     */
    private val _isConfirmPasswordValid = MutableLiveData<Int?>()
    val isConfirmPasswordValid: LiveData<Int?>
        get() = _isConfirmPasswordValid
    private val _isProfileIdValid = MutableLiveData<Boolean>()
    val isProfileIdValid: LiveData<Boolean>
        get() = _isProfileIdValid
    /**
     * Replaced wholesale on each successful load; index i corresponds to dropdown position i + 1.
     */
    private var profiles = arrayListOf<ProfileModel>()
    private val _profileNames = MutableLiveData<Resource<ArrayList<String>>>()
    val profileNames: LiveData<Resource<ArrayList<String>>>
        get() = _profileNames


    /**
     * An answer flagged as an error posts the server message, falling back to R.string.fail. A
     * non-success response is turned into text by NetworkResponseHandler.
     */
    fun loadProfiles(activity: Activity) {
        viewModelScope.launch {
            val deviceDetails = DeviceUtils.getDeviceDetailsModel(activity)
            val response = registerRepository.getProfiles(deviceDetails)
            try {
                if(response is NetworkResponse.Success) {
                    val data = response.body
                    if (data.error)
                        _profileNames.postValue(Resource.fail(data.message ?: activity.getString(R.string.fail), null))
                    else {
                            // A null profiles list becomes empty, so the UI gets only the
                            // placeholder entry.
                            profiles = data.profiles?:arrayListOf()
                        loadProfileNames(profiles)
                    }
                } else{
                    _profileNames.postValue(
                        Resource.fail(
                            NetworkResponseHandler().handleResponse(
                                response,
                                activity
                            ), null
                        )
                    )
                }
            }catch (e: Exception){
                _profileNames.postValue(Resource.fail(e.message.toString(), null))
            }
        }
    }

    /**
     * Builds the dropdown texts with the "select a profile" placeholder at index 0. Profiles
     * without a name are left out.
     */
    private fun loadProfileNames(profileList: ArrayList<ProfileModel>) {
        val profileNames = arrayListOf<String>()
        profileNames.add(context.getString(R.string.select_a_profile))
        for (profile in profileList) {
            profile.name?.let {
                profileNames.add(it)
            }
        }
        // Success carries an empty message string; only the list matters to observers.
        _profileNames.postValue(
            Resource.success(
            "", profileNames)
        )
    }

    /**
     * Only reached through checkIfCanRegister, after every field has passed validation.
     */
    private fun registerNewAccount(name: String, mobile: String, password: String, profilePosition: Int, activity: Activity) {
        viewModelScope.launch {
            _message.postValue(Resource(Status.LOADING, null, null))
            if (networkHelper.isNetworkConnected()) {

                // Position 0 of the profile list shown to the user is the "select a profile" entry
                val profileId = profiles[profilePosition - 1].id?:0

                // An unreachable server throws instead of answering; it is reported like a failed answer.
                val response = try { registerRepository.register(name, mobile, password, profileId) } catch (e: IOException) { null }
                // A null response from an IOException and a non-2xx response both end in the
                // generic fail text.
                if (response?.isSuccessful == true) {
                    val body = response.body()
                    // A missing body is not treated as an error, so the flow goes on to log in.
                    if (body != null && body.error) {
                        _message.postValue(
                            Resource(
                                Status.ERROR,
                                null,
                                body.message
                            )
                        )
                    } else {
                        val deviceDetailsModel = DeviceUtils.getDeviceDetailsModel(activity)
                        // Registration succeeded, so the account is logged in right away to obtain
                        // an API key.
                        val loginResponse = registerRepository.login(name, password, deviceDetailsModel)
                        try {
                            if(loginResponse is NetworkResponse.Success){
                                val loginBody = loginResponse.body
                                if(loginBody.error)
                                    _message.postValue(Resource(Status.ERROR, null, loginBody.message))
                                else{
                                    // SUCCESS is posted before the key is saved, and the key is
                                    // stored only when both account and apiKey are non-null.
                                    _message.postValue(Resource(Status.SUCCESS, null, null))
                                    loginBody.account?.apiKey?.let { it1 -> registerRepository.saveApiKey(it1, context) }

                                }
                            } else _message.postValue(Resource(Status.ERROR, null, NetworkResponseHandler().handleResponse(loginResponse, activity)))
                        }catch (e: Exception){}
                    }
                } else _message.postValue(Resource(Status.ERROR, null, context.getString(R.string.fail)))
            } else _message.postValue(
                Resource(
                    Status.ERROR, null, context.getString(R.string.please_check_internet_connection)
                )
            )

        }
    }

     /**
      * The validators run left to right and stop at the first failure because of &&, so only
      * fields up to that point get a fresh state. Example: an empty name posts only isNameValid =
      * false, and the other fields keep their previous state.
      */
     fun checkIfCanRegister(name: String, mobile: String, password:String, confirmPasswordValue: String, profileIdPos:Int, activity: Activity) {
        if(isNameValid(name)
            && isMobileValid(mobile)
            && isPasswordValid(password)
            && isConfirmPasswordValid(confirmPasswordValue, password)
            && isProfileIdValid(profileIdPos)){
            registerNewAccount(name, mobile, password, profileIdPos, activity)
        }
    }

    private fun isNameValid(name: String): Boolean {
        val isValid = (name.isNotEmpty())
        _isNameValid.postValue(isValid)
        return isValid

    }

    /**
     * Only length is checked: "1234567" (7 characters) passes, while "123456" posts
     * enter_valid_mobile.
     */
    private fun isMobileValid(mobileValue: String): Boolean {
        if(mobileValue.isEmpty()){
            _isMobileValid.postValue(R.string.mobile_is_required)
            return false
        }
        if(mobileValue.length > 6){
            _isMobileValid.postValue(null)
            return true
        }
        _isMobileValid.postValue(R.string.enter_valid_mobile)
        return false
    }

    private fun isPasswordValid(password: String): Boolean {
        val isValid = (password.isNotEmpty())
        _isPasswordValid.postValue(isValid)
        return isValid
    }

    /**
     * An empty confirmation posts confirm_password_required and falls through to the final return
     * false.
     */
    fun isConfirmPasswordValid(confirmPasswordValue: String, passwordValue: String): Boolean {
        if (confirmPasswordValue.isEmpty()) {
            _isConfirmPasswordValid.postValue(R.string.confirm_password_required)
        } else if (confirmPasswordValue != passwordValue) {
            _isConfirmPasswordValid.postValue(R.string.password_doesn_t_match)
            return false
        } else {
            _isConfirmPasswordValid.postValue(null)
            return true;
        }
        return false;
    }

    /**
     * Position 0 is the placeholder entry, so only a real profile choice passes.
     */
    private fun isProfileIdValid(profileIdPos: Int): Boolean {
        val isValid = profileIdPos > 0
        _isProfileIdValid.postValue(isValid)
        return isValid
    }

}
