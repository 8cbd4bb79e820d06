/*
 * Adapts a Retrofit call into a Deferred that resolves to a NetworkResponse instead of throwing on
 * HTTP failures. adapt creates a CompletableDeferred, ties its cancellation to the call, and
 * enqueues the call. The callback then completes the deferred once, with Success, ServerError or
 * NetworkError. Error bodies are parsed with the supplied converter, and any parse failure falls
 * back to a null body.
 */
package com.mideria.skytech.data.model

import java.io.IOException
import java.lang.reflect.Type
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.HttpException
import retrofit2.Response

@Deprecated(
    message = "This class should not be used anymore. Pick DeferredNetworkResponseAdapter or NetworkResponseAdapter based on your needs",
    replaceWith = ReplaceWith("DeferredNetworkResponseAdapter", "com.mideria.skytech.data.model.DeferredNetworkResponseAdapter"),
    level = DeprecationLevel.WARNING
)
internal class CoroutinesNetworkResponseAdapter<T : Any, U : Any>(
    private val successBodyType: Type,
    private val errorConverter: Converter<ResponseBody, U>
) : CallAdapter<T, Deferred<NetworkResponse<T, U>>> {

    /**
     * Retrofit uses this type to choose the converter for the success body, so it must be the body
     * type T and not the Deferred wrapper.
     */
    override fun responseType(): Type = successBodyType

    override fun adapt(call: Call<T>): Deferred<NetworkResponse<T, U>> {
        val deferred = CompletableDeferred<NetworkResponse<T, U>>()

        // Cancelling the returned deferred cancels the HTTP call, but normal or exceptional
        // completion leaves it alone because isCancelled is then false.
        deferred.invokeOnCompletion {
            if (deferred.isCancelled) {
                call.cancel()
            }
        }

        call.enqueue(object : Callback<T> {

            override fun onFailure(call: Call<T>, throwable: Throwable) {
                // IO failures such as timeouts become NetworkError, while any throwable other than
                // IOException or HttpException fails the deferred and is rethrown to whoever
                // awaits it.
                when (throwable) {
                    is IOException -> {
                        // I/O error occurred
                        deferred.complete(NetworkResponse.NetworkError(throwable))
                    }
                    is HttpException -> {
                        // The wrapped response may be absent, so a missing code falls back to 520.
                        val code = throwable.response()?.code()
                        val headers = throwable.response()?.headers()
                        val errorBody = throwable.response()?.errorBody()
                        // Only an absent or zero-length body skips the converter. contentLength()
                        // returns -1 when the length is unknown, so such bodies still go through
                        // conversion.
                        if (errorBody == null || errorBody.contentLength() == 0L) {
                            deferred.complete(
                                NetworkResponse.ServerError(
                                     null,
                                    code ?: 520,
                                    headers
                                )
                            )
                        } else {
                            // A body the converter cannot parse still yields a ServerError, with a
                            // null body, rather than failing the deferred.
                            try {
                                val errorResponse = errorConverter.convert(errorBody)
                                deferred.complete(NetworkResponse.ServerError(
                                    errorResponse,
                                    code ?: 520,
                                    headers)
                                )
                            } catch (ignored: Exception) {
                                deferred.complete(
                                    NetworkResponse.ServerError(
                                        null,
                                        code ?: 520,
                                        headers
                                    )
                                )
                            }

                        }
                    }
                    else -> {
                        // Unexpected exception occurred
                        deferred.completeExceptionally(throwable)
                    }
                }
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                val code = response.code()
                val headers = response.headers()
                // A non-null body means success. A null body, as with non-2xx replies, becomes a
                // ServerError carrying the response's own code; for example, a 404 with an
                // unparseable error body gives ServerError(null, 404, headers).
                response.body()?.let {
                    deferred.complete(NetworkResponse.Success(it, headers, code))
                } ?: deferred.complete(
                    NetworkResponse.ServerError(
                        response.errorBody()?.let { try { errorConverter.convert(it) } catch (ignored: Exception) { null } },
                        code,
                        headers
                    )
                )
            }
        })
        return deferred
    }
}
