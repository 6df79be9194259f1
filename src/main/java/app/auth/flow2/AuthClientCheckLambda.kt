/*
 * Runs the client keystore authentication as a suspend block over a CoroutineScope. It reports the
 * outcome either to the view model or through a Ref shared with whoever created the block. The
 * scope argument itself is not used.
 */
package app.auth.flow2

import com.belrelio.core.core.common.AKEvents
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class AuthClientCheckLambda(
    private val viewModel: MainViewModel,
    private val errorRef: Ref.ObjectRef<AKEvents>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val clientResult = viewModel.authClientKeystore.runAuth()

        // On failure, the returned event, or GeneralError if none, goes into the shared ref for
        // the caller; success leaves the ref untouched.
        if (clientResult.first) {
            viewModel.markAuthClientReady()
        } else {
            errorRef.element = clientResult.second ?: AKEvents.GeneralError
        }
    }
}
