/*
 * Gson-mapped response bodies for face capture. Process can carry a next step, a process result or
 * an error, and all three are nullable. Params carries three key strings.
 */
package com.belrelio.facetec.module.faceCapture.entity

import com.google.gson.annotations.SerializedName

class FaceCaptureResponse {
    class Default {
        /**
         * A key missing from the JSON leaves its field null, so callers must null-check next,
         * processResult and error before use.
         */
        data class Process(
            @SerializedName("next") var next: NextResponse?,
            @SerializedName("processResult") var processResult: ProcessResult?,
            @SerializedName("error") var error: String?
        ) {
            /**
             * Both fields are nullable, so a missing success key yields null rather than false.
             */
            data class ProcessResult(
                @SerializedName("success") var success: Boolean?,
                @SerializedName("scanResultBlob") var scanResultBlob: String?
            )

            /**
             * The property is written with backticks because as is a Kotlin keyword. It still maps
             * to the JSON key "as".
             */
            data class NextResponse(
                @SerializedName("id") var id: String?,
                @SerializedName("type") var type: String?,
                @SerializedName("name") var name: String?,
                @SerializedName("hasPreProcess") var hasPreProcess: Boolean?,
                @SerializedName("as") var `as`: String?,
            )
        }

        /**
         * Gson fills fields by reflection, so a missing key can still leave these non-null-typed
         * Strings null.
         */
        data class Params(
            @SerializedName("publicKey") var publicKey: String,
            @SerializedName("key") var key: String,
            @SerializedName("deviceKey") var deviceKey: String
        )
    }
}
