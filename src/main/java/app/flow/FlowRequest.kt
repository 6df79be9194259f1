package app.flow

import app.model.tx.TxModel
import com.belrelio.core.data.model.User

/**
 * flowId and tx are required, while user, customFields and files may be null.
 */
data class Request(
    var flowId: String,
    var user: User?,
    var tx: TxModel,
    var customFields: Map<*, *>?,
    var files: Map<*, *>?
)
