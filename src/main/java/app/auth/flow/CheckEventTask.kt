/*
 * Decides whether the flow may go on: a non-empty stored client public key yields (true, null);
 * otherwise the repository fetches the client key, returning (false, event) for an event and
 * (true, null) for none.
 */
package app.auth.flow

import app.injection.KeyManager
import app.instance.KeyFetcher
import com.belrelio.core.core.common.AKEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CheckEventTask(private val owner: AuthUseCase) {

    suspend operator fun invoke(): Pair<Boolean, AKEvents?> {

        var clientPublicKey: String? = null

        withContext(Dispatchers.IO) {
            KeyManager.loadKey("PUBLIC_KEY_CLIENT") {
                clientPublicKey = it?.value
            }
        }

        if (clientPublicKey?.isNotEmpty() == true) {
            return Pair(true, null)
        } else {
            // The cast requires authRepository to implement KeyFetcher; otherwise this line
            // throws.
            val event = withContext(Dispatchers.IO) {
                (owner.authRepository as KeyFetcher).fetchClientKey()
            }

            if (event != null) {
                return Pair(false, event)
            }

            return Pair(true, null)
        }

    }

}
