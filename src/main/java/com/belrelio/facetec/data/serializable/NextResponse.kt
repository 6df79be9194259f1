/*
 * Serializable record with nullable mutable fields; `as` is backticked because it is a Kotlin
 * keyword.
 */
package com.belrelio.facetec.data.serializable

import java.io.Serializable

data class NextResponse(
    var id: String?,
    var type: String?,
    var name: String?,
    var hasPreProcess: Boolean?,
    var `as`: String?
) : Serializable
