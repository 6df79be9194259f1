/*
 * Gson-mapped response body holding a nullable "sessionToken" string.
 */
package com.belrelio.core.domain.model.external

import com.google.gson.annotations.SerializedName

data class InstancePreProcessResponse (
        @field:SerializedName("sessionToken")
        var sessionToken: String?
)
