/*
 * Registration result: an error flag plus a message declared non-null.
 */
package com.mideria.skytech.data.model.RegisterModels

data class RegisterResponse(val error:Boolean,
                            val message:String)
