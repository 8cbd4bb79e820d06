/*
 * Error flag, optional message and a profile list that may be null.
 */
package com.mideria.skytech.data.model.RegisterModels

import java.util.ArrayList

data class ProfilesResponse(val error:Boolean,
                            val message:String?,
                            val profiles:ArrayList<ProfileModel>?)
