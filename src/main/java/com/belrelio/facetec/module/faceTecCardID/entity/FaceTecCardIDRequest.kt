/*
 * Gson-mapped request bodies grouped under Default, where each SerializedName sets the JSON key
 * its property is written under.
 */
package com.belrelio.facetec.module.faceTecCardID.entity

import com.google.gson.annotations.SerializedName

/**
 * The outer class and Default hold no state and act only as namespaces for the body types.
 */
class FaceTecCardIDRequest {
    class Default {
        data class Params(
            @SerializedName("version")
            var version: String,
            @SerializedName("type")
            var type: String
        )

        /**
         * The body nests a Parameters object under the parameters key, beside type and performNFC.
         */
        data class PreProcess(
            @SerializedName("type")
            var type: String,
            @SerializedName("parameters")
            var parameters: Parameters,
            @SerializedName("performNFC")
            var performNFC: Boolean
        ) {
            data class Parameters(
                @SerializedName("idScan")
                var idScan: String,
                @SerializedName("session")
                var session: String,
                @SerializedName("idScanFrontImage")
                var idScanFrontImage: String?,
                @SerializedName("idScanBackImage")
                var idScanBackImage: String?,
                @SerializedName("version")
                var version: String,
                @SerializedName("userAgent")
                var userAgent: String
            )
        }

        data class Process(
            @SerializedName("data")
            var data: String
        )
    }
}
