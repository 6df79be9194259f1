/*
 * Mutable, Java-serializable data record; every field is nullable.
 */
package com.belrelio.cardcapture.data.serializable

import java.io.Serializable

data class NextResponse(
    var id: String?,
    var type: String?,
    var name: String?,
    var hasPreProcess: Boolean?
) : Serializable
