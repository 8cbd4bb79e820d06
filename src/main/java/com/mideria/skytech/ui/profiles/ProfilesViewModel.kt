/*
 * Holds the profile list and the current profile name as LiveData for a profiles screen.
 * getDetails reads the stored user details synchronously. getAllProfiles and changeProfile each
 * launch a coroutine that gets the token and device details, calls the repository, and maps the
 * NetworkResponse into a Resource posted on _profiles. That means list results and change-profile
 * outcome messages arrive on the same stream. getProfileName and getProfileId read that stream's
 * current value by position, so they only return real data after a successful list load.
 */
package com.mideria.skytech.ui.profiles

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
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.RegisterModels.ProfileModel
import com.mideria.skytech.data.repository.ProfilesRepository
import kotlinx.coroutines.launch

class ProfilesViewModel(val profilesRepository: ProfilesRepository) : ViewModel() {
    /**
     * Shared by both network calls; changeProfile posts its messages here with null data, so
     * observers must not assume every value carries a list.
     */
    private val _profiles = MutableLiveData<Resource<ArrayList<ProfileModel>>>()
    val profiles: LiveData<Resource<ArrayList<ProfileModel>>>
        get() = _profiles

    private val _profileName = MutableLiveData<String>()
    val profileName: LiveData<String>
        get() = _profileName

    /**
     * Posts the profile name kept by the repository, giving profileName a value before any network
     * call has changed it.
     */
    fun getDetails()
    {
        val details =profilesRepository.getUserDetails()
        _profileName.postValue(details.profile)
    }


    fun getAllProfiles(activity: Activity) {
        // The coroutine is tied to the ViewModel and is cancelled when the ViewModel is cleared,
        // so a pending result is dropped rather than posted.
        viewModelScope.launch {
            val token = profilesRepository.getUserToken()
            val deviceDetails = DeviceUtils.getDeviceDetailsModel(activity)
            // The request runs before the try block, so only the mapping of its result is guarded
            // by the catch.
            val response = profilesRepository.getProfiles(token, deviceDetails)
            try {
                when (response) {
                    is NetworkResponse.Success -> {
                        if (!response.body.error) {
                            // A null list becomes an empty ArrayList, so a success always carries
                            // a non-null list, with an empty message.
                            _profiles.postValue(Resource.success("", response.body.profiles ?: ArrayList()))
                        } else {
                            // A missing message falls back to the generic fail string
                            _profiles.postValue(
                                Resource.fail(response.body.message ?: activity.getString(R.string.fail), null)
                            )
                        }
                    }
                    else -> {
                        // Any non-success variant is turned into user-facing text by
                        // NetworkResponseHandler, with no data.
                        _profiles.postValue(
                            Resource.fail(
                                NetworkResponseHandler().handleResponse(response, activity),
                                null
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                // A null exception message becomes the text "null" through toString.
                _profiles.postValue(Resource.fail(e.message.toString(), null))
            }

        }
    }

    fun changeProfile(profileId: Int, profileName: String, activity: Activity) {
        viewModelScope.launch {
            val token = profilesRepository.getUserToken()
            val deviceDetails = DeviceUtils.getDeviceDetailsModel(activity)
            val response = profilesRepository.setMyProfiles(token, profileId, deviceDetails)
            try {
                when (response) {
                    is NetworkResponse.Success -> {
                        if (!response.body.error) {

                            // Both the LiveData and the stored profile are updated, so a later
                            // getDetails call returns the new name too.
                            _profileName.postValue(profileName)
                            profilesRepository.setUserProfile(profileName)
                            _profiles.postValue(
                                Resource.fail(
                                    activity.getString(R.string.profile_changed),
                                    null
                                )
                            )
                        } else {
                            // A missing message falls back to the generic fail string
                            _profiles.postValue(
                                Resource.fail(response.body.message ?: activity.getString(R.string.fail), null)
                            )
                        }
                    }
                    else -> {
                        Log.v("ProfilesLog", "in else")
                        _profiles.postValue(
                            Resource.fail(
                                NetworkResponseHandler().handleResponse(response, activity),
                                null
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                Log.v("ProfilesLog", "in catch")
                _profiles.postValue(Resource.fail(e.message.toString(), null))
            }

        }
    }

    fun getProfileName(pos: Int): String {
        // Returns an empty string when no list has loaded; a pos outside the list's range still
        // throws from get, because the safe calls guard only nulls.
        return profiles.value?.data?.get(pos)?.name ?: ""
    }

    fun getProfileId(pos: Int): Int {
        // Returns 0 when no list is loaded; it follows the same index rule as getProfileName.
        return profiles.value?.data?.get(pos)?.id ?: 0
    }


}
