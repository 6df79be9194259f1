/*
 * Mutable holder for a result, with an optional instance id and instance response.
 */
package com.belrelio.core.data.model

data class AKReturn (
    var result: Any? = null,
    var instanceId: String? = null,
    var instanceResponse: Any? = null)
