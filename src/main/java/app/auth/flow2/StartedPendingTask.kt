/*
 * Waits until the activity is at least STARTED, then handles the pending result, pausing that work
 * whenever the activity drops below STARTED.
 */
package app.auth.flow2

import androidx.lifecycle.whenStarted
import app.flow.FlowResponse
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.module.main.MainActivity

internal class StartedPendingTask(
    private val activity: MainActivity,
    private val pending: Pair<FlowResponse?, AKEvents?>?,
) {
    suspend fun run() =
        activity.whenStarted {
            PendingResultTask(activity, pending).run()
        }
}
