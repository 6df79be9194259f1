/*
 * Four nullable, mutable fields; Serializable, so instances can be Java-serialized.
 */
package com.belrelio.core.data.model.serializable

import java.io.Serializable

data class NextResponse(
    var id: String?,
    var type: String?,
    var name: String?,
    var hasPreProcess: Boolean?
) : Serializable
