/*
 * Gson request body pairing an email address with "tx" and "token" strings.
 */
package com.belrelio.core.domain.model

import com.google.gson.annotations.SerializedName

data class AKEmailRequest(
    @SerializedName("email") var email: String,
    @SerializedName("tx") var tx: String,
    @SerializedName("token") var token: String
)
