/*
 * Groups a user name, password and port number as mutable strings.
 */
package com.mideria.skytech.data.model.LoginModel

data class LoginCredentials(
    var userName: String,
    var password: String,
    var portNumber: String
)
