/*
 * Groups six non-null strings that Gson maps one-to-one onto JSON keys of identical names.
 */
package com.belrelio.core.data.model.activityResult

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equality and hashCode compare all six fields.
 */
data class AKFaceModel (
    @SerializedName("map")
    var map: String,

    @SerializedName("sessionId")
    var sessionId: String,

    @SerializedName("lowAudit")
    var lowAudit:String,

    @SerializedName("userAgent")
    var userAgent: String,

    @SerializedName("audit")
    var audit:String,

    @SerializedName("version")
    var version: String
)
