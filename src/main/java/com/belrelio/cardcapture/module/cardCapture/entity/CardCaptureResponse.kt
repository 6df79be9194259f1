/*
 * Gson-mapped response bodies for card capture. Params gives the document type to capture and a
 * size cap in kilobytes. Process reports the outcome as an optional next step, a success flag
 * inside ProcessResult, and an error string.
 */
package com.belrelio.cardcapture.module.cardCapture.entity

import com.google.gson.annotations.SerializedName

class CardCaptureResponse {

    class Default {
        data class Params(
            @SerializedName("captureDocType") var captureDocType: String?,
            @SerializedName("maxSizeKb") var maxSizeKb: Int?
        )

        data class Process(
            @SerializedName("next") var next: NextResponse?,
            @SerializedName("processResult") var processResult: ProcessResult?,
            @SerializedName("error") var error: String?
        ) {
            data class NextResponse(
                @SerializedName("id") var id: String?,
                @SerializedName("type") var type: String?,
                @SerializedName("name") var name: String?,
                @SerializedName("hasPreProcess") var hasPreProcess: Boolean?
            )

            data class ProcessResult(
                @SerializedName("success") var success: Boolean?
            )
        }
    }
}
