/*
 * Groups the front, back and face images of a card capture for Gson serialization.
 */
package com.belrelio.core.domain.model.card

import com.google.gson.annotations.SerializedName

data class AKCardCaptureImagesRequest(
    @SerializedName("front")
    var front: String,
    @SerializedName("back")
    var back: String,
    @SerializedName("face")
    var face: String
)
