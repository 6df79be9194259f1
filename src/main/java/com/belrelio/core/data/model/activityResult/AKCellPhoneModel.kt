/*
 * Carries four non-null strings (country, number, tx and token) that Gson maps to JSON keys of
 * identical names.
 */
package com.belrelio.core.data.model.activityResult

import com.google.gson.annotations.SerializedName

data class AKCellPhoneModel (
    @SerializedName("country")
    var country: String,

    @SerializedName("number")
    var number: String,

    @SerializedName("tx")
    var tx: String,

    @SerializedName("token")
    var token: String
)
