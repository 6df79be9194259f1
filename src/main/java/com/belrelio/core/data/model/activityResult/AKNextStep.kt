/*
 * Describes a step with five nullable fields, so any JSON key may be absent.
 */
package com.belrelio.core.data.model.activityResult

import com.google.gson.annotations.SerializedName

/**
 * The as field needs backticks because as is a Kotlin keyword.
 */
data class AKNextStep (
    @SerializedName("id")
    var id: String?,

    @SerializedName("type")
    var type: String?,

    @SerializedName("name")
    var name: String?,

    @SerializedName("hasPreProcess")
    var hasPreProcess: Boolean?,

    @SerializedName("as")
    var `as`: String?
)
