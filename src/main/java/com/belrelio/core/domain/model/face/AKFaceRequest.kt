/*
 * Face request body that Gson serializes to JSON.
 */
package com.belrelio.core.domain.model.face

import com.google.gson.annotations.SerializedName

/**
 * Every property is a non-null String, and sessionId is written under the key "session".
 */
data class AKFaceRequest(
    @SerializedName("audit")
    var audit: String,
    @SerializedName("map")
    var map: String,
    @SerializedName("session")
    var sessionId: String,
    @SerializedName("lowAudit")
    var lowAudit: String,
    @SerializedName("userAgent")
    var userAgent: String,
)
