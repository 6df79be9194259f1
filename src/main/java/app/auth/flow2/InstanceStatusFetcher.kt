/*
 * Builds a status path from the instance id between /instance/ and /status and passes it to the
 * model's instance status use case.
 */
package app.auth.flow2

import app.http.StringBuilders

internal class InstanceStatusFetcher(
    private val authModel: MainViewModel,
    private val instanceId: String,
) {
    suspend fun run() =
        authModel.instanceStatusUseCase.fetchInstanceStatus(
            StringBuilders.startBuilder("/instance/")
                .append(instanceId)
                .append("/status")
                .toString()
        )
}
