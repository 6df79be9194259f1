/*
 * Gson model holding the "token" string read from a response body.
 */
package com.belrelio.core.domain.model

import com.google.gson.annotations.SerializedName

data class AKAuthResponse(
    @SerializedName("token") var token: String,
)
