/*
 * Each case fixes its unused type parameters to Nothing. With out variance, any case can then be
 * assigned to NetworkResponse<T, U> for every T and U.
 */
package com.mideria.skytech.data.model

import java.io.IOException
import okhttp3.Headers

/**
 * The outcome of a call: a 2xx body, a server's non-2xx answer (its body when it parses), or an
 * I/O failure before any answer.
 */
sealed class NetworkResponse<out T : Any, out U : Any> {
    data class Success<T : Any>(val body: T, val headers: Headers?, val code: Int) : NetworkResponse<T, Nothing>()

    data class ServerError<U : Any>(val body: U?, val code: Int, val headers: Headers?) : NetworkResponse<Nothing, U>()

    data class NetworkError(val error: IOException) : NetworkResponse<Nothing, Nothing>()
}
