/*
 * Immutable input for starting a flow: token, type, path, user, and extra fields and files,
 * defaulting to the PROD stage and the RESULT response type.
 */
package com.belrelio.core.data.model

import app.config.InputKey
import com.belrelio.core.data.types.CoreStage
import com.belrelio.core.init.options.ResponseType

data class InitFlow(
    val authToken: String? = null,
    val type: InputKey? = null,
    val path: String? = null,
    val user: User? = null,
    val stage: CoreStage = CoreStage.PROD,
    val customFields: Map<String, Any>? = mutableMapOf(),
    val files: Map<String, String>? = mutableMapOf(),
    val responseType: ResponseType = ResponseType.RESULT)
