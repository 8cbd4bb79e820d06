/*
 * Adapts a Retrofit call into a Deferred NetworkResponse and hands the classification to shared
 * helpers. Failures go through extractNetworkResponse, and replies go through
 * ResponseHandler.handle along with the success body type. As in CoroutinesNetworkResponseAdapter,
 * cancelling the deferred cancels the call.
 */
package com.mideria.skytech.data.model

import java.lang.reflect.Type
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response

internal class DeferredNetworkResponseAdapter<T : Any, U : Any> (
    private val successBodyType: Type,
    private val errorConverter: Converter<ResponseBody, U>
) :
    CallAdapter<T, Deferred<NetworkResponse<T, U>>> {

    override fun responseType(): Type {
        return successBodyType
    }

    override fun adapt(call: Call<T>): Deferred<NetworkResponse<T, U>> {
        val deferred = CompletableDeferred<NetworkResponse<T, U>>()

        deferred.invokeOnCompletion {
            if (deferred.isCancelled) {
                call.cancel()
            }
        }

        call.enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, throwable: Throwable) {
                // If building a response from the failure throws, that error fails the deferred,
                // so the awaiting coroutine receives it instead of waiting forever.
                try {
                    val networkResponses = extractNetworkResponse(throwable, errorConverter)
                    deferred.complete(networkResponses)
                } catch (error: Throwable) {
                    deferred.completeExceptionally(error)
                }
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                deferred.complete(ResponseHandler.handle(response, successBodyType, errorConverter))
            }
        })
        return deferred
    }
}
