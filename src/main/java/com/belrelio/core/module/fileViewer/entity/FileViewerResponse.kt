/*
 * Gson-mapped response parameters that list the files to show and the labels for the confirm and
 * cancel actions.
 */
package com.belrelio.core.module.fileViewer.entity

import com.google.gson.annotations.SerializedName

class FileViewerResponse {
    class Default {
        /**
         * Every field is nullable, so a key missing from the JSON stays null, and callers must
         * check files and both titles before use.
         */
        data class Params(
            @SerializedName("requiresApproval") var requiresApproval: Boolean?,
            @SerializedName("files") var files: List<File>?,
            @SerializedName("confirmTitle") var confirmTitle: String?,
            @SerializedName("cancelTitle") var cancelTitle: String?
        ) {
            data class File(
                @SerializedName("id") var id: String,
                @SerializedName("name") var name: String
            )
        }
    }
}
