/*
 * Gson model with flowId, instance and stepId strings, each serialized under its own name.
 */
package com.belrelio.core.domain.model

import com.google.gson.annotations.SerializedName

data class AKHeaderRequest(
    @SerializedName("flowId") var flowId: String,
    @SerializedName("instance") var instance: String,
    @SerializedName("stepId") var stepId: String
)
