/*
 * Gson-mapped request bodies: a wrapper holding one string under "data", and a body carrying flow,
 * instance and step identifiers.
 */
package com.belrelio.core.domain.model.external

import com.google.gson.annotations.SerializedName

class InstancePreProcessRequest {

    data class InstancePreProcessEncrypt(
        @field:SerializedName("data")
        var data: String
    )

    /**
     * Because the payload is typed Any?, Gson serializes it by its runtime type, and by default it
     * leaves out a null.
     */
    data class DataDecrypt(
        @field:SerializedName("flowId")
        var flowId: String,

        @field:SerializedName("instance")
        var instance: String,

        @field:SerializedName("stepId")
        var stepId: String,

        @field:SerializedName("data")
        var data: Any?,
    )
}
