/*
 * Runs the keystore auth check, then marks the SDK ready or records the failure in the shared
 * error reference.
 */
package app.auth.flow2

import com.belrelio.core.core.common.AKEvents
import kotlin.jvm.internal.Ref

internal class AuthCheckTask(
    private val authModel: MainViewModel,
    private val errorRef: Ref.ObjectRef<AKEvents>,
) {
    suspend fun run() {
        val (ready, err) = authModel.authSdkKeystore.runAuthCheck()
        // A null ready flag counts as not ready.
        if (ready == true) {
            authModel.markAuthSdkReady()
        } else {
            errorRef.element = (err ?: AKEvents.GeneralError)
        }
    }
}
