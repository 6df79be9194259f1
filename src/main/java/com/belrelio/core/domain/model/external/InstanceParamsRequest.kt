/*
 * Gson-mapped JSON bodies, kept as nested data classes whose fields are all mutable strings; each
 * one pairs a "version" string with either a "type" or a "platform" string.
 */
package com.belrelio.core.domain.model.external

import com.google.gson.annotations.SerializedName

class InstanceParamsRequest {

    data class Face(
        @SerializedName("version")
        var version: String,
        @SerializedName("type")
        var type: String
    )
    data class CardMB(
        @SerializedName("version")
        var version: String,
        @SerializedName("platform")
        var platform: String
    )

    data class CardFT(
        @SerializedName("version")
        var version: String,
        @SerializedName("type")
        var type: String
    )
}
