/*
 * Starts an auth flow by posting progress text and running the client check, then the SDK check.
 * It runs the instance step with the auth code only if both checks left their ready flags set on
 * the model. Failures are posted as error events.
 */
package app.auth.flow2

import com.belrelio.core.R
import com.belrelio.core.core.common.AKEvents
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlin.jvm.internal.Ref
import ui.AppUtils

internal class AuthFlowTask(
    private val authModel: MainViewModel,
    private val authCode: String,
) {
    suspend fun run() {
        // Preset to GeneralError so a failing check that records nothing still yields an event.
        val err = Ref.ObjectRef<AKEvents>().apply { element = AKEvents.GeneralError }

        authModel.messageLiveData.postValue(
            AppUtils.getResString(R.string.ak_core_ui_starting_auth)
        )

        coroutineScope {
            val t1 = async { AuthClientCheckLambda(authModel, err)(this) }
            // Each check is awaited before the next starts, so they write the shared reference in
            // order.
            t1.await()
            val t2 = async { AuthCheckTask(authModel, err).run() }
            t2.await()
        }

        authModel.messageLiveData.postValue(
            AppUtils.getResString(R.string.ak_core_ui_processing_auth)
        )

        if (!authModel.authClientReady || !authModel.authSdkReady) {
            authModel.errorLiveData.postValue(err.element)
            return
        }

        val instanceStart = authModel.instanceStartInToken
        val (result, error) = instanceStart.runInstanceStep(authCode)
        if (result != null) {
            authModel.instanceId = result.instance
            authModel.handleStep(result)
        } else {
            authModel.errorLiveData.postValue(error ?: AKEvents.GeneralError)
        }
    }
}
