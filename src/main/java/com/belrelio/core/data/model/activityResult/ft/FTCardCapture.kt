/*
 * Standalone Gson model holding idScan, front, back, version and userAgent; it has no defaults and
 * no session or reference id.
 */
package com.belrelio.core.data.model.activityResult.ft

import com.google.gson.annotations.SerializedName

data class FTCardCapture(
    @SerializedName("idScan")
    var idScan: String,
    @SerializedName("front")
    var front: String,
    @SerializedName("back")
    var back: String,
    @SerializedName("version")
    var version: String,
    @SerializedName("userAgent")
    var userAgent: String
)
