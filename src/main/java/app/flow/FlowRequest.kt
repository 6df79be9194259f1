/*
 * Input for a flow: its id, transaction, optional user, custom fields and files.
 */
package app.flow

import app.model.tx.AKTxModel
import com.belrelio.core.data.model.User

data class FlowRequest(
    var flowId: String,
    var user: User?,
    var tx: AKTxModel,
    var customFields: Map<*, *>?,
    var files: Map<String, String>?
)
