/*
 * Extends the base capture model with both back and front strings, each empty by default.
 */
package com.belrelio.core.data.model.activityResult.ft

import com.google.gson.annotations.SerializedName

class AKFTReview: AKFTBasicModel() {
    @SerializedName("back")
    var back: String = ""

    @SerializedName("front")
    var front: String = ""
}
