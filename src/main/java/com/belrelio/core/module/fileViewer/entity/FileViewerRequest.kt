/*
 * Gson-mapped request body for a process step: Process names the flow, instance and step, and
 * carries the overall confirm flag.
 */
package com.belrelio.core.module.fileViewer.entity

import com.google.gson.annotations.SerializedName

class FileViewerRequest {
    class Default {
        data class Process(
            @SerializedName("flowId") var flowId: String,
            @SerializedName("instance") var instance: String,
            @SerializedName("stepId") var stepId: String,
            @SerializedName("confirm") var confirm: Boolean,
            @SerializedName("requiresApproval") var requiresApproval: Boolean?,
            @SerializedName("files") var files: List<File>
        ) {
            /**
             * Each File pairs a uuid with its own approval flag. With default Gson settings, a
             * null requiresApproval is left out of the JSON.
             */
            data class File(
                @SerializedName("uuid") var uuid: String,
                @SerializedName("approval") var approval: Boolean
            )
        }
    }
}
