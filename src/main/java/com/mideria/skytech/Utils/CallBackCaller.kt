/*
 * Callback that reports one string value back to the code that registered it.
 */
package com.mideria.skytech.Utils

interface CallBackCaller {
    fun onClick(value: String)
}
