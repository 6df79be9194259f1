/*
 * Gson-mapped request bodies for an OTP step of a flow: both variants identify the step by flowId,
 * instance and stepId, and they differ only in their data payload.
 */
package com.belrelio.core.module.otp.entity

import com.google.gson.annotations.SerializedName

class OptVerifierRequest {
    class Default {
        data class PreProcess(
            @SerializedName("flowId") var flowId: String,
            @SerializedName("instance") var instance: String,
            @SerializedName("stepId") var stepId: String,
            @SerializedName("data") var data: Data
        ) {
            data class Data(@SerializedName("resend") var resend: Boolean)
        }

        data class Process(
            @SerializedName("flowId") var flowId: String,
            @SerializedName("instance") var instance: String,
            @SerializedName("stepId") var stepId: String,
            @SerializedName("data") var data: Data
        ) {
            /**
             * Unlike PreProcess.Data, this payload carries the entered code as a string alongside
             * the resend flag.
             */
            data class Data(
                @SerializedName("otp") var otp: String,
                @SerializedName("resend") var resend: Boolean
            )
        }
    }
}
