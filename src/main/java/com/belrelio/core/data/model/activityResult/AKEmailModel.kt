/*
 * Carries three non-null strings (email, tx and token) that Gson maps to JSON keys of the same
 * names.
 */
package com.belrelio.core.data.model.activityResult

import com.google.gson.annotations.SerializedName

data class AKEmailModel (
    @SerializedName("email")
    var email: String,

    @SerializedName("tx")
    var tx: String,

    @SerializedName("token")
    var token: String
)
