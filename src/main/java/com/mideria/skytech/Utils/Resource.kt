/*
 * Carries a request's outcome to observers. The factories fix the status: fail requires a message,
 * while success allows a null one.
 */
package com.mideria.skytech.Utils

/**
 * The state of one request as the screens observe it: its status, the data it brought and the
 * message to show.
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> success(message: String?, data: T?): Resource<T> = Resource(Status.SUCCESS, data, message)

        fun <T> fail(message: String, data: T?): Resource<T> = Resource(Status.ERROR, data, message)
    }
}
