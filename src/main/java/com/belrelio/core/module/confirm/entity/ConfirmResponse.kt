/*
 * Gson-mapped parameters for the confirm screen: body, confirm and cancel strings, any of which
 * may be null.
 */
package com.belrelio.core.module.confirm.entity

import com.google.gson.annotations.SerializedName

class ConfirmResponse {

    class Default {
        data class Params(
            @SerializedName("body")
            var body: String?,
            @SerializedName("confirm")
            var confirm: String?,
            @SerializedName("cancel")
            var cancel: String?)
    }
}
