/*
 * Gson-mapped request body for a confirm step: flowId, instance and stepId name the step, and data
 * carries the choice.
 */
package com.belrelio.core.module.confirm.entity

import com.google.gson.annotations.SerializedName

class ConfirmRequest {

    class Default {
        data class Process(
            @SerializedName("flowId")
            var flowId: String,
            @SerializedName("instance")
            var instance: String,
            @SerializedName("stepId")
            var stepId: String,
            @SerializedName("data")
            var data: Data) {

            /**
             * Serialized as a nested object, for example {"confirm": true} when the confirm button
             * was pressed.
             */
            data class Data(
                @SerializedName("confirm")
                var confirm: Boolean)
        }
    }
}
