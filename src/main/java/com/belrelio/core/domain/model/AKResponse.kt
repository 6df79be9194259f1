/*
 * Gson-mapped shapes for one instance-step reply: Body is the top level and nests Next and
 * ProcessResult, while result is typed Any so Gson fills it with generic objects matching whatever
 * JSON arrives.
 */
package com.belrelio.core.domain.model

import com.google.gson.annotations.SerializedName

/**
 * Has no members of its own and only namespaces the nested step classes.
 */
class AKResponse {

    class InstanceStep {

        /**
         * Every field is nullable, so a key missing from the JSON is left null instead of failing
         * the mapping.
         */
        data class Body(

            @SerializedName("flowId") var flowId: String?,
            @SerializedName("instance") var instance: String?,
            @SerializedName("status") var status: String?,
            @SerializedName("next") var next: Next?,
            @SerializedName("result") var result: Any?,
            @SerializedName("processResult") var processResult: ProcessResult?,
            @SerializedName("error") var error: String?

        )

        /**
         * The backticks are needed because as is a Kotlin keyword, while the JSON key stays "as".
         */
        data class Next(
            @SerializedName("id") var id: String?,
            @SerializedName("type") var type: String?,
            @SerializedName("name") var name: String?,
            @SerializedName("hasPreProcess") var hasPreProcess: Boolean?,
            @SerializedName("as") var `as`: String
        )

        data class ProcessResult(
            @SerializedName("success") var success: Boolean?,
            @SerializedName("id") var id: String?
        )
    }

}
