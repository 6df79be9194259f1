/*
 * Fetches the instance status on the Default dispatcher and hands the response to the success
 * callback, or the error, defaulting to GeneralError, to the error callback.
 */
package app.auth.flow2

import com.belrelio.core.core.common.AKEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FetchAndDispatchTask(
    private val onSuccess: (String) -> Unit,
    private val onError: (AKEvents) -> Unit,
    private val authModel: MainViewModel,
    private val instanceId: String,
) {
    suspend fun run() {
        val (resp, err) = withContext(Dispatchers.Default) {
            InstanceStatusFetcher(authModel, instanceId).run()
        }
        if (resp != null) {
            onSuccess(resp)
        } else {
            onError(err ?: AKEvents.GeneralError)
        }
    }
}
