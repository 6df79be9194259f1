/*
 * Device details nested inside a transaction request.
 */
package com.belrelio.core.domain.model.tx

import com.google.gson.annotations.SerializedName

/**
 * Gson writes osName and osVersion as os_name and os_version.
 */
data class AKDeviceRequest (
    @SerializedName("nfc")
    var nfc: Boolean,
    @SerializedName("os_name")
    var osName: String,
    @SerializedName("os_version")
    var osVersion: String,
    @SerializedName("model")
    var model: String,
)
