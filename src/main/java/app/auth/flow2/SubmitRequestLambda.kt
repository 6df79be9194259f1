/*
 * Submits the form in order: posts a processing message, awaits validation and then the keystore
 * auth check, and starts an instance on the IO dispatcher only if the client and SDK are both
 * flagged ready. The result of that start is passed to handleStep. A shared error holder, which
 * defaults to GeneralError, carries the failure that gets posted.
 */
package app.auth.flow2

import com.belrelio.core.R
import com.belrelio.core.core.common.AKEvents
import app.flow.FlowRequest
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import ui.AppUtils

class SubmitRequestLambda(
    private val viewModel: MainViewModel,
    private val form: FlowRequest
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val error = Ref.ObjectRef<AKEvents>()
        error.element = AKEvents.GeneralError
        viewModel.messageLiveData.postValue(AppUtils.string(R.string.ak_core_ui_processing_auth))

        // ValidateJob gets the same error holder, so the error it stores can be the one posted
        // below.
        scope.async { ValidateJob(viewModel, error)() }.await()

        scope.async {
            val authKeyStoreResult = viewModel.authSdkKeystore.runAuthCheck()
            if (authKeyStoreResult.first) {
                viewModel.markAuthSdkReady()
            } else {
                error.element = authKeyStoreResult.second ?: AKEvents.GeneralError
            }

        }.await()

        // If either flag is unset, the last error stored is posted and no instance starts.
        if (!viewModel.authClientReady || !viewModel.authSdkReady) {
            viewModel.errorLiveData.postValue(error.element)
            return
        }

        val builderRequest = AppUtils.toJson(AppUtils.toInstanceStartRequest(form))
        val instanceResult = withContext(Dispatchers.IO) {
            viewModel.instanceStartInFlowId.startInstance(builderRequest)
        }
        // A null first value means no instance started, so the paired error is posted, or
        // GeneralError if that is null.
        if (instanceResult.first != null) {
            viewModel.instanceId = instanceResult.first!!.instance
            viewModel.handleStep(instanceResult.first!!)
        } else {
            viewModel.errorLiveData.postValue(
                instanceResult.second ?: AKEvents.GeneralError
            )
        }
    }
}
