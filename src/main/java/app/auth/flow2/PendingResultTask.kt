/*
 * Hands a pending step result to the activity's handler, or shows NoAction when none is pending.
 */
package app.auth.flow2

import app.flow.FlowResponse
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.module.main.MainActivity

internal class PendingResultTask(
    private val activity: MainActivity,
    private val pending: Pair<FlowResponse?, AKEvents?>?,
) {
    suspend fun run() {
        // Both halves of a non-null pair may still be null.
        if (pending != null) {
            MainActivity.handleStepResult(activity, pending)
        } else {
            MainActivity.showEvent(activity, AKEvents.NoAction)
        }
    }
}
