/*
 * Holds card image strings mapped by Gson: Images carries front, back and face values, and
 * CardIDImages wraps one Images under the "images" key.
 */
package com.belrelio.core.data.model.activityResult.card

import com.google.gson.annotations.SerializedName

class AKCardIDImagesModel {
    data class Images(
        @SerializedName("front")
        var front: String,
        @SerializedName("back")
        var back: String,
        @SerializedName("face")
        var face: String
    )

    data class CardIDImages(
        @SerializedName("images")
        var images: Images
    )
}
