/*
 * Carries an instance id, a flow id and a type string, all required.
 */
package app.flow

data class InstanceEndRequest(
    var instance: String,
    var flowId: String,
    var type: String
)
