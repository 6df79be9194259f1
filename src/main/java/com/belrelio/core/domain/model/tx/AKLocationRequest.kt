/*
 * Latitude and longitude pair that Gson serializes as lat and lon.
 */
package com.belrelio.core.domain.model.tx

import com.google.gson.annotations.SerializedName

data class AKLocationRequest (
    @SerializedName("lat")
    var lat: Double,
    @SerializedName("lon")
    var lon: Double,
)
