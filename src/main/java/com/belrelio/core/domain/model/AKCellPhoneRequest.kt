/*
 * Gson request body carrying a phone country and number alongside "tx" and "token" strings.
 */
package com.belrelio.core.domain.model

import com.google.gson.annotations.SerializedName

data class AKCellPhoneRequest(
    @SerializedName("country") var country: String,
    @SerializedName("number") var number: String,
    @SerializedName("tx") var tx: String,
    @SerializedName("token") var token: String
)
