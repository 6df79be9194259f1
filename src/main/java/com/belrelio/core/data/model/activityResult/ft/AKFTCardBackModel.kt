/*
 * Extends the base capture model with a back string, empty by default.
 */
package com.belrelio.core.data.model.activityResult.ft

import com.google.gson.annotations.SerializedName

class AKFTCardBackModel: AKFTBasicModel() {
    @SerializedName("back")
    var back: String = ""
}
