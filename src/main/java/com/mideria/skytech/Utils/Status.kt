/*
 * The three states a Resource can report.
 */
package com.mideria.skytech.Utils

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
