/*
 * Gson-mapped request bodies for face capture, grouped under the Default namespace. Each field is
 * written under its SerializedName key.
 */
package com.belrelio.facetec.module.faceCapture.entity

import com.google.gson.annotations.SerializedName

class FaceCaptureRequest {
    class Default {
        /**
         * All six fields are non-null Strings, so each must be supplied when the object is built.
         */
        data class Process(
            @SerializedName("map") var map: String,
            @SerializedName("sessionId") var sessionId: String,
            @SerializedName("lowAudit") var lowAudit: String,
            @SerializedName("userAgent") var userAgent: String,
            @SerializedName("audit") var audit: String,
            @SerializedName("version") var version: String
        )

        /**
         * Carries only a version and a type, both required non-null Strings.
         */
        data class Params(
            @SerializedName("version") var version: String,
            @SerializedName("type") var type: String
        )
    }

}
