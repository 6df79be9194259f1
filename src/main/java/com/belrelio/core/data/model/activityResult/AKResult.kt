/*
 * Holds a nullable Gson LinkedTreeMap under the JSON key result, and that map keeps entries in
 * insertion order.
 */
package com.belrelio.core.data.model.activityResult

import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap

data class AKResult (
    @SerializedName("result")
    var result: LinkedTreeMap<*, *>?
)
