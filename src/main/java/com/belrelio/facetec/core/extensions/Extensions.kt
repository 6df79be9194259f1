/*
 * Serializes any object to a JSON string using a new Gson instance.
 */
package com.belrelio.facetec.core.extensions

import com.google.gson.Gson

fun Any.toJson() : String {
    return Gson().toJson(this)
}
