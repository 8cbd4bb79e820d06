/*
 * Callback that reports a click carrying no value back to the registering code.
 */
package com.mideria.skytech.Utils

interface ClickListener {
    fun onClick()
}
