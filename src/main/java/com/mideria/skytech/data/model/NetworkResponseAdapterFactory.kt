/*
 * Retrofit asks this factory about every service method, and it accepts only Call or Deferred of
 * NetworkResponse<S, E>. For those it returns an adapter whose call wraps the real one.
 * ResponseHandler maps an answer that arrived, and extractNetworkResponse maps a thrown failure.
 * Both outcomes are delivered as normal responses.
 */
package com.mideria.skytech.data.model

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.Deferred
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Serves calls returning NetworkResponse: suspend functions (Retrofit asks for a Call) and
 * Deferred ones. Every outcome becomes a NetworkResponse, so nothing throws to the caller.
 */
class NetworkResponseAdapterFactory : CallAdapter.Factory() {

    /**
     * Returning null tells Retrofit this factory does not handle the method, so the next
     * registered factory is asked.
     */
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        val rawType = getRawType(returnType)
        if ((rawType != Call::class.java && rawType != Deferred::class.java) || returnType !is ParameterizedType) return null
        // For suspend fun f(): NetworkResponse<A, B>, Retrofit asks about Call<NetworkResponse<A,
        // B>>, so responseType is NetworkResponse<A, B> and A is read next.
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != NetworkResponse::class.java || responseType !is ParameterizedType) return null
        val successBodyType = getParameterUpperBound(0, responseType)
        // Finds the converter for B now, so a missing converter fails when the service is created
        // rather than on the first error.
        val errorConverter = retrofit.nextResponseBodyConverter<Any>(null, getParameterUpperBound(1, responseType), annotations)
        return if (rawType == Deferred::class.java) DeferredNetworkResponseAdapter<Any, Any>(successBodyType, errorConverter)
        else NetworkResponseAdapter<Any, Any>(successBodyType, errorConverter)
    }
}

/**
 * Reports A, not NetworkResponse, as the response type, so Retrofit's converter parses 2xx bodies
 * straight into T.
 */
internal class NetworkResponseAdapter<T : Any, U : Any>(
    private val successBodyType: Type,
    private val errorConverter: Converter<ResponseBody, U>
) : CallAdapter<T, Call<NetworkResponse<T, U>>> {

    override fun responseType(): Type = successBodyType

    override fun adapt(call: Call<T>): Call<NetworkResponse<T, U>> = NetworkResponseCall(call, successBodyType, errorConverter)
}

internal class NetworkResponseCall<T : Any, U : Any>(
    private val delegate: Call<T>,
    private val successBodyType: Type,
    private val errorConverter: Converter<ResponseBody, U>
) : Call<NetworkResponse<T, U>> {

    /**
     * Both outcomes reach the caller's onResponse wrapped in Response.success, so this call never
     * invokes the caller's onFailure.
     */
    override fun enqueue(callback: Callback<NetworkResponse<T, U>>) {
        delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                callback.onResponse(this@NetworkResponseCall, Response.success(ResponseHandler.handle(response, successBodyType, errorConverter)))
            }

            override fun onFailure(call: Call<T>, throwable: Throwable) {
                callback.onResponse(this@NetworkResponseCall, Response.success(extractNetworkResponse(throwable, errorConverter)))
            }
        })
    }

    override fun execute(): Response<NetworkResponse<T, U>> =
        Response.success(ResponseHandler.handle(delegate.execute(), successBodyType, errorConverter))

    /**
     * The clone wraps a fresh clone of the delegate, so it can run again with the same mapping.
     */
    override fun clone(): Call<NetworkResponse<T, U>> = NetworkResponseCall(delegate.clone(), successBodyType, errorConverter)

    /**
     * State, cancellation, request and timeout all forward to the wrapped call.
     */
    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun cancel() = delegate.cancel()

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
