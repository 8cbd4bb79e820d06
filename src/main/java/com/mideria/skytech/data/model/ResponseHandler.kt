/*
 * Holds the two mappings the adapted calls use: handle for responses that arrived and
 * extractNetworkResponse for thrown failures. Both parse an error body through convertErrorBody.
 */
package com.mideria.skytech.data.model

import java.io.IOException
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.HttpException
import retrofit2.Response

internal object ResponseHandler {

    fun <T : Any, U : Any> handle(
        response: Response<T>,
        successBodyType: Type,
        errorConverter: Converter<ResponseBody, U>
    ): NetworkResponse<T, U> {
        val body = response.body()
        // A 2xx with no body, such as a 204, fails the null check and becomes a ServerError
        // carrying its 2xx code.
        return if (response.isSuccessful && body != null) {
            NetworkResponse.Success(body, response.headers(), response.code())
        } else {
            NetworkResponse.ServerError(convertErrorBody(response.errorBody(), errorConverter), response.code(), response.headers())
        }
    }
}

/**
 * An I/O failure is a NetworkError; an HttpException, or any other failure such as a body that
 * does not parse, is a ServerError.
 */
internal fun <U : Any> extractNetworkResponse(
    throwable: Throwable,
    errorConverter: Converter<ResponseBody, U>
): NetworkResponse<Nothing, U> = when (throwable) {
    is IOException -> NetworkResponse.NetworkError(throwable)
    is HttpException -> NetworkResponse.ServerError(
        convertErrorBody(throwable.response()?.errorBody(), errorConverter),
        throwable.code(),
        throwable.response()?.headers()
    )
    else -> NetworkResponse.ServerError(null, 520, null)
}

private fun <U : Any> convertErrorBody(errorBody: ResponseBody?, errorConverter: Converter<ResponseBody, U>): U? {
    // An absent body or a declared length of zero skips the converter. An unknown length (-1)
    // still tries to parse.
    if (errorBody == null || errorBody.contentLength() == 0L) return null
    return try {
        errorConverter.convert(errorBody)
    } catch (ignored: Exception) {
        null
    }
}
