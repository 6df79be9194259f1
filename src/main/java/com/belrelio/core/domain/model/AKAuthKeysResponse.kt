/*
 * Gson model for a response whose "keys" value stays untyped as Any.
 */
package com.belrelio.core.domain.model

import com.google.gson.annotations.SerializedName

data class AKAuthKeysResponse(
    @SerializedName("keys") var keys: Any
)
