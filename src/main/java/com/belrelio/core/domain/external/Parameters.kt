/*
 * Process-wide singleton holding request header data, an app session and the start type, all
 * reassignable by any caller.
 */
package com.belrelio.core.domain.external

import com.belrelio.core.data.types.StartType
import com.belrelio.core.domain.model.AKHeaderRequest

object Parameters {
    lateinit var shareRequestDefault: AKHeaderRequest
    var shareRequestLink: SharedRequestLink? = null
    var ak_app_session: String? = null
    var startType: StartType = StartType.DEFAULT

    fun validateHeaderDefault(): Boolean {
        // Reading shareRequestDefault before assignment throws, so check this first.
        return this::shareRequestDefault.isInitialized
    }

    fun validateHeaderLink(): Boolean {
        return shareRequestLink != null
    }

}
