/*
 * Result of a flow instance, with an optional next step, process outcome and error.
 */
package app.flow

data class FlowResponse(
    var flowId: String,
    var instance: String,
    var status: String,
    var next: NextResponse? = null,
    var result: Any?,
    var processResult: ProcessResult? = null,
    var error: String?,
)
