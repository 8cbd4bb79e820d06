/*
 * Error flag with a nullable list of bandwidth records and an optional message.
 */
package com.mideria.skytech.data.model.bandwidth

import java.util.ArrayList

data class BandwidthResponse(val error:Boolean,
                             val data:ArrayList<BandwidthModel>?,
                             val message:String?)
