/*
 * Extends the base capture model with a front string, empty by default.
 */
package com.belrelio.core.data.model.activityResult.ft

import com.google.gson.annotations.SerializedName

class AKFTCardFrontModel: AKFTBasicModel() {
    @SerializedName("front")
    var front: String = ""
}
