/*
 * Fetches bandwidth entries page by page and publishes each outcome as a Resource through
 * LiveData. loadBandwidth reads the user token and device details, then requests length entries
 * starting after everything received so far. A non-empty page advances receivedCount by its size.
 * isLoading and canLoadMore gate calls so that only one request runs at a time and none follow an
 * empty page. Body errors, non-success responses and exceptions inside the handling block all
 * become fail resources carrying a message.
 */
package com.mideria.skytech.ui.bandwidth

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
import com.mideria.skytech.data.model.bandwidth.BandwidthModel
import com.mideria.skytech.data.model.bandwidth.BandwidthResponse
import com.mideria.skytech.data.repository.BandwidthRepository

import kotlinx.coroutines.launch

class BandwidthViewModel(val bandwidthRepository: BandwidthRepository) : ViewModel() {

    /**
     * startIndex counts from 0 and equals receivedCount. With length 10, after two full pages
     * the next request starts at 20.
     */
    private var startIndex = 0
    /**
     * Running total of entries from non-empty pages; it is the only source of startIndex.
     */
    private var receivedCount = 0
    /**
     * This turns false on the first empty page and never back, so later loadBandwidth calls do
     * nothing.
     */
    private var canLoadMore = true
    /** True while a page is requested, so a second call before its answer sends nothing. */
    private var isLoading = false
    /**
     * Page size sent with every request.
     */
    private val length = 10

    /**
     * Kept private so only this class posts values; observers get the read-only bandwidth view
     * below.
     */
    private val _bandwidth: MutableLiveData<Resource<ArrayList<BandwidthModel>>> =
        MutableLiveData()

    val bandwidth: LiveData<Resource<ArrayList<BandwidthModel>>> get() = _bandwidth

    fun loadBandwidth(activity: Activity ) {
        if (canLoadMore && !isLoading) {
            isLoading = true
            startIndex = receivedCount
            Log.v("BandwidthIndex", "index = $startIndex")
            viewModelScope.launch {
                // Runs in viewModelScope, so the work is cancelled when the view model is cleared;
                // the activity is used for device details and string lookups.
                val token = bandwidthRepository.getUserToken()
                val deviceDetails = DeviceUtils.getDeviceDetailsModel(activity)
                val response = bandwidthRepository.loadBandwidth(
                    token,
                    startIndex,
                    length,
                    "username",deviceDetails)
                // Cleared as soon as the answer arrives, before it is examined, so the next scroll
                // to the bottom can request the following page.
                isLoading = false

                    try {
                        if (response is NetworkResponse.Success) {
                            if (response.body.error) {
                                // A Success whose body flags an error is reported as a failure,
                                // falling back to the fail string resource when the body has no
                                // message.
                                _bandwidth.postValue(Resource.fail(response.body.message ?: activity.getString(R.string.fail), null))
                            } else {
                                // Null data counts as an empty page. Example: with receivedCount
                                // 20, a page of 7 makes it 27, while an empty page leaves it at 20
                                // and stops further loading.
                                val newList: ArrayList<BandwidthModel> = response.body.data ?: ArrayList()
                                if (newList.isEmpty()) {
                                    canLoadMore = false
                                } else {
                                    receivedCount += newList.size
                                }
                                _bandwidth.postValue(
                                    Resource.success(
                                        response.body.message,
                                        newList
                                    )
                                )
                            }
                        } else {
                            // Any non-success response is turned into a message by
                            // NetworkResponseHandler, using the activity for context.
                            val errorMessage = NetworkResponseHandler().handleResponse(response,activity)
                            _bandwidth.postValue(Resource.fail(errorMessage,null))
                        }
                    } catch (e: Exception) {
                        // If the exception has no message, toString on the null gives the text
                        // "null".
                        _bandwidth.postValue(Resource.fail(e.message.toString(),null))
                    }
            }
        }
    }
}
