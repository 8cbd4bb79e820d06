/*
 * Fetches bills ten at a time and publishes each result through the bills LiveData as a success or
 * fail Resource. Each accepted loadBills call takes the next window, starting after all items
 * already received. It then reads the user token and device details, asks BillsRepository for that
 * window and turns the response into a resource. The counters live as long as the ViewModel, so
 * repeated calls move forward through the list until an empty page ends paging.
 */
package com.mideria.skytech.ui.bills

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
import com.mideria.skytech.data.model.bills.BillModel
import com.mideria.skytech.data.repository.BillsRepository

import kotlinx.coroutines.launch

class BillsViewModel(
    val billsRepository: BillsRepository
): ViewModel() {
    private val _bills=MutableLiveData<Resource<ArrayList<BillModel?>>>()
    val bills : LiveData<Resource<ArrayList<BillModel?>>>
        get() = _bills
    /**
     * receivedCount totals every bill received. After two full pages of 10 it is 20, so the next
     * request starts at index 20.
     */
    private var receivedCount=0
    private var startIndex=0
    private val length=10
    private var canLoadMore=true
    /** True while a page is requested, so a second call before its answer sends nothing. */
    private var isLoading=false

    fun loadBills(activity: Activity){
        // A call made while a page is in flight, or after the last page, returns at once and posts
        // nothing.
        if (canLoadMore && !isLoading){
            isLoading=true
            // the next page starts right after the items already received
            startIndex=receivedCount
            Log.v("MedhatIndex","index = "+startIndex)
        viewModelScope.launch {
            val userToken = billsRepository.getUserToken()
            val deviceDetailsModel = DeviceUtils.getDeviceDetailsModel(activity)
            val response =
                billsRepository.loadBills(
                    userToken,
                    startIndex,
                    length,
                    "id",
                    deviceDetailsModel)
            // Cleared as soon as the repository answers and before parsing, so a failed or thrown
            // parse still allows the next request.
            isLoading=false

                try {
                    if (response is NetworkResponse.Success) {

                        Log.v("MedhatIndex","Success")
                        if (!response.body.error) {
                            Log.v("MedhatIndex","No error")
                            // A null data field becomes an empty list and is treated like an empty
                            // page.
                            val list:ArrayList<BillModel?> = response.body.data?: ArrayList()
                            if (list.isNullOrEmpty()){
                                Log.v("MedhatIndex","list is empty")
                                // Stops all later requests from this ViewModel. For example, pages
                                // of 10, 10 and 0 leave receivedCount at 20, and no fourth request
                                // is sent.
                                canLoadMore=false
                            }else{
                                Log.v("MedhatIndex","list is not empty ${list[0]?.ID}")
                               // A short page still moves the offset by its real size: 20 plus a
                               // page of 7 gives 27 as the next start.
                               receivedCount+=list.size
                            }
                            _bills.postValue(
                                Resource.success(
                                    message = response.body.message,
                                    data =list
                                )
                            )
                        } else {
                            Log.v("MedhatIndex","has error")
                            // Falls back to the R.string.fail resource when the server sends no
                            // message.
                            _bills.postValue(
                                Resource.fail(
                                    message = response.body.message ?: activity.getString(R.string.fail),
                                    data = null
                                )
                            )
                        }

                    } else {
                        Log.v("MedhatIndex","fail")
                        _bills.postValue(
                            Resource.fail(
                                message = NetworkResponseHandler().handleResponse(
                                    response,
                                    activity
                                ), data = null
                            )
                        )
                    }
                } catch (e: Exception) {
                    // If the exception has no message, toString on the null gives the text "null".
                    _bills.postValue(
                        Resource.fail(
                            message =  e.message.toString(),
                            data = null
                        )
                    )

                }
        }
        }

    }
}
