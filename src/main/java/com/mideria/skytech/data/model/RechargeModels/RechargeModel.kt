/*
 * Recharge result carrying an error flag and an optional message.
 */
package com.mideria.skytech.data.model.RechargeModels

data class RechargeModel(val error:Boolean,
                         val message:String?)
