package app.auth.flow2

import androidx.lifecycle.whenStarted
import com.belrelio.core.module.main.MainActivity

internal class StartedWaitTask(
    private val mode: Int,
    private val activity: MainActivity,
) {
    /**
     * Runs the flow cancel only once the activity reaches STARTED.
     */
    suspend fun run() =
        activity.whenStarted {
            CancelFlowLambda(mode, activity)(this)
        }
}
