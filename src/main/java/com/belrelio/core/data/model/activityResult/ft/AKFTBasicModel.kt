/*
 * Serves as the open base for the capture models, which add image strings to its session id,
 * idScan, userAgent and externalDatabaseRefID.
 */
package com.belrelio.core.data.model.activityResult.ft

import com.google.gson.annotations.SerializedName

open class AKFTBasicModel {
    /**
     * sessionId is the only nullable field; the others start empty.
     */
    @SerializedName("sessionId")
    var sessionId: String? = null

    @SerializedName("idScan")
    var idScan: String = ""

    @SerializedName("userAgent")
    var userAgent: String = ""

    @SerializedName("externalDatabaseRefID")
    var externalDatabaseRefID: String = ""
}
