/*
 * Holds two nullable strings, front and back, which Gson maps to JSON keys of the same names.
 */
package com.belrelio.core.data.model.activityResult

import com.google.gson.annotations.SerializedName

data class AKCardCaptureNative (
    @SerializedName("front")
    var front: String?,

    @SerializedName("back")
    var back: String?
)
