/*
 * Asks the requester's repository for the status of the given key and returns its result
 * unchanged.
 */
package app.auth.flow

import app.instance.InstanceClient

class InstanceStatusTask(private val useCase: InstanceStatusRequester, private val key: String) {
    /**
     * The cast throws unless the requester's repository is an InstanceClient.
     */
    suspend fun run() = (useCase.repository as InstanceClient).getInstanceStatus(key)
}
