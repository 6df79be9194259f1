/*
 * Defines a card capture body for Gson, in which Request pairs an idScan string with FTCardImages.
 */
package com.belrelio.core.domain.model.card

import com.google.gson.annotations.SerializedName

class FTCardCaptureRequest {
    data class Request(
        @SerializedName("idScan")
        var idScan: String,
        @SerializedName("images")
        var images: FTCardImages
    )

    /**
     * Holds only front and back images, with no face image.
     */
    data class FTCardImages(
        @SerializedName("front")
        var front: String,
        @SerializedName("back")
        var back: String
    )
}
