/*
 * Maps a failed NetworkResponse to a localized string resource chosen by the kind of failure.
 */
package com.mideria.skytech.Utils

import android.content.Context
import com.mideria.skytech.R
import com.mideria.skytech.data.model.NetworkResponse

/**
 * Turns a response that is not a success into the message the user sees.
 */
class NetworkResponseHandler {

    /**
     * An I/O failure and a server answer each get their own string. Anything else, Success
     * included, gets the generic fail text.
     */
    fun handleResponse(response: NetworkResponse<*, *>, context: Context): String = when (response) {
        is NetworkResponse.NetworkError -> context.getString(R.string.server_not_reachable)
        is NetworkResponse.ServerError -> context.getString(R.string.server_error)
        else -> context.getString(R.string.fail)
    }
}
