/*
 * Cancels the current flow in one of two ways, chosen by mode. Mode 1 builds an InstanceEndRequest
 * from the shared request defaults and hands it to the activity's view model, leaving the activity
 * open. Any other mode shows a cancel message on the activity's own lifecycle scope and finishes
 * with RESULT_CANCELED. The scope passed to invoke is not used, so the finishing coroutine is tied
 * to the activity's lifecycle rather than to the caller's scope.
 */
package app.auth.flow2

import android.app.Activity
import androidx.lifecycle.lifecycleScope
import app.config.CancelReasons
import app.flow.InstanceEndRequest
import com.belrelio.core.R
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.domain.external.Parameters
import com.belrelio.core.module.main.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CancelFlowLambda(
    private val mode: Int,
    private val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Mode 1 asks the backend to end the instance with the cancel reason for this mode;
            // other modes just close the activity with RESULT_CANCELED.
            if (mode == 1) {
                // With invalid header defaults, no end request is sent and nothing else happens.
                if (Parameters.validateHeaderDefault()) {
                    // Inside this branch mode is 1, so CancelReasons.cancelReasonName always
                    // receives 1, while instance and flowId come from
                    // Parameters.shareRequestDefault.
                    MainActivity.getViewModel(activity)
                        .startFlow(
                            InstanceEndRequest(
                                Parameters.shareRequestDefault.instance,
                                Parameters.shareRequestDefault.flowId,
                                CancelReasons.cancelReasonName(mode)
                            )
                        )
                }
            } else {
                activity.lifecycleScope.launch {
                    MainActivity.showProcessingMessage(
                        activity,
                        activity.getString(R.string.ak_core_ui_cancel_operation)
                    )
                    // The 400 ms pause keeps the cancel message visible before the activity
                    // finishes.
                    delay(400)
                    activity.setResult(Activity.RESULT_CANCELED)
                    activity.finish()
                }
            }
        } catch (e: Exception) {
            // Only failures in the synchronous part land here; the coroutine launched above
            // handles its own.
            MainActivity.showEvent(activity, AKEvents.GeneralError)
        }
    }
}
