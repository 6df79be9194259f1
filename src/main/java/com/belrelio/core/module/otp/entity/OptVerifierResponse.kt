/*
 * Gson-mapped replies to the two request kinds: PreProcess holds just a success flag, while
 * Process may hold the next step, a result flag or an error text. All fields are nullable, since
 * absent JSON keys stay null.
 */
package com.belrelio.core.module.otp.entity

import com.google.gson.annotations.SerializedName

class OptVerifierResponse {
    class Default {
        data class PreProcess(@SerializedName("success") var success: Boolean?)
        data class Process(
            @SerializedName("next") var next: NextResponse?,
            @SerializedName("processResult") var processResult: ProcessResult?,
            @SerializedName("error") var error: String?
        ) {
            /**
             * A null hasPreProcess is not the same as false, so callers must check it explicitly.
             */
            data class NextResponse(
                @SerializedName("id") var id: String?,
                @SerializedName("type") var type: String?,
                @SerializedName("name") var name: String?,
                @SerializedName("hasPreProcess") var hasPreProcess: Boolean?
            )

            data class ProcessResult(@SerializedName("success") var success: Boolean?)
        }
    }
}
