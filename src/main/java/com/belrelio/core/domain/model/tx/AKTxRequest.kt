/*
 * Transaction request body: an id plus a nested device object, serialized by Gson.
 */
package com.belrelio.core.domain.model.tx

import com.google.gson.annotations.SerializedName

data class AKTxRequest (
    @SerializedName("id")
    var id: String,
    @SerializedName("device")
    var device: AKDeviceRequest,
)
