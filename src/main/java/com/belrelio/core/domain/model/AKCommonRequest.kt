/*
 * Groups two nested Gson models, where FaceTec embeds an SDK holding version and OS strings.
 */
package com.belrelio.core.domain.model

import com.google.gson.annotations.SerializedName

class AKCommonRequest {
    /**
     * userAgent defaults to null, and Gson leaves null fields out of its output unless
     * serializeNulls is set.
     */
    data class FaceTec(
        @SerializedName("sdk") var sdk: SDK,
        @SerializedName("userAgent") var userAgent: String? = null
    )

    data class SDK(
        @SerializedName("version") var version: String,
        @SerializedName("os") var os: String
    )
}
