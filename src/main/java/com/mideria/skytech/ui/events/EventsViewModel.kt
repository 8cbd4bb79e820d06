/*
 * Fetches the user's events from the repository one page of 10 at a time and posts each outcome to
 * events as a success or fail Resource. loadEvents takes its start index from the count of events
 * received so far. isLoading stops a second request while one is in flight, and canLoadMore stops
 * all requests once a page comes back empty. Each request runs in a coroutine: it first gets the
 * user token, then asks for the page along with the device details from the activity. Each
 * possible outcome posts a Resource to events: server errors, failed responses and exceptions
 * thrown while reading the response.
 */
package com.mideria.skytech.ui.events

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
import com.mideria.skytech.data.model.events.EventModel
import com.mideria.skytech.data.repository.EventsRepository

import kotlinx.coroutines.launch

public class EventsViewModel(
    val eventsRepository: EventsRepository,
) : ViewModel() {

    /**
     * Each post holds only the page just loaded, not all events so far, so an observer that shows
     * the full list has to append each page itself.
     */
    private val _events = MutableLiveData<Resource<ArrayList<EventModel>>>()
    val events: LiveData<Resource<ArrayList<EventModel>>> get() = _events

    private val _profileName = MutableLiveData<String>()
    val profileName: LiveData<String> get() = _profileName

    /**
     * This is the running total of events received across all pages, and it becomes the next
     * startIndex.
     */
    private var receivedCount = 0;
    /**
     * This is the page size sent with every request.
     */
    private val length = 10;
    private var startIndex = 0;
    /**
     * It is cleared after an empty page and never set back in this class, so loadEvents then does
     * nothing.
     */
    private var canLoadMore = true;
    /** True while a page is requested, so a second call before its answer sends nothing. */
    private var isLoading = false;


    public fun loadEvents(activity: Activity) {
        if (canLoadMore && !isLoading) {
            isLoading = true;
            // Start index counts from 0: after two pages of 10, receivedCount is 20 and the next
            // request starts at 20.
            startIndex = receivedCount;
            Log.v("EventsIndex", "index = ${startIndex}");
            // The coroutine belongs to viewModelScope, so it is cancelled when the ViewModel is
            // cleared.
            viewModelScope.launch {
                val token = eventsRepository.getUserToken()
                val response = eventsRepository.loadEvents(
                        token,
                        startIndex,
                        length,
                        "username",
                        DeviceUtils.getDeviceDetailsModel(activity)
                )
                // The flag is cleared as soon as the response arrives and before it is read, so an
                // exception further down still leaves later loads allowed.
                isLoading = false
                try {
                    when (response) {
                        is NetworkResponse.Success -> {
                            // A Success response can still carry the body's error flag. When the
                            // flag is set, the fail branch below runs and no events are counted.
                            if (!response.body.error) {

                                // A null data field counts as an empty page, so it also ends
                                // paging.
                                val eventList = response.body.data ?: ArrayList()

                                // An empty page means there is nothing more to fetch
                                if (eventList.isEmpty())
                                    canLoadMore = false
                                else
                                    receivedCount += eventList.size;

                                _events.postValue(
                                        Resource.success(
                                                response.body.message,
                                                eventList
                                        )
                                )

                            } else {

                                // With no message, the generic fail string is posted.
                                _events.postValue(
                                    Resource.fail(
                                            response.body.message ?: activity.getString(R.string.fail), null
                                    )
                                )
                            }
                        }
                        else -> {
                            // For any response other than Success, NetworkResponseHandler turns it
                            // into the message that is posted.
                            _events.postValue(
                                    Resource.fail(
                                            NetworkResponseHandler().handleResponse(
                                                    response, activity
                                            ), null
                                    )
                            )
                        }
                    }
                } catch (t: Exception) {
                    // An exception thrown while reading the response is posted as a failure
                    // instead of ending the coroutine.
                    _events.postValue(
                            Resource.fail(t.message.toString(), null))
                }
            }
        }
    }


}
