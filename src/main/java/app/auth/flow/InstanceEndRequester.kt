/*
 * Ends an instance: the token is encrypted by RequestSecurity, wrapped in an InstanceEnd.Encrypt
 * request and sent through the injected repository on the IO dispatcher. The init block fills the
 * repository before endInstance can run.
 */
package app.auth.flow

import app.components.FieldInjectorFactory
import app.contract.Observer
import app.database.ProvidersModule
import app.instance.InstanceClient
import app.keys.RequestSecurity
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.domain.model.AKRequest
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class InstanceEndRequester : Any() {
    @Inject
    lateinit var repository: Observer

    init {
        FieldInjectorFactory.builder()
            .providersModule(ProvidersModule())
            .build()
            .inject(this)
    }

    /**
     * Yields the repository's event on success, or the encryption error when no data was produced.
     * Any exception becomes DynamicError carrying its message, or GeneralError's rawValue when the
     * message is null.
     */
    suspend fun endInstance(token: String): AKEvents? = coroutineScope {
        return@coroutineScope try {
            val (encryptedData, error) = RequestSecurity.encryptRequest(token)

            // Without encrypted data the encryption error is returned as is
            if (!encryptedData.isNullOrEmpty()) {
                val end = AKRequest.InstanceEnd.Encrypt(data = encryptedData)
                withContext(Dispatchers.IO) {
                    (repository as InstanceClient).endInstance(end)
                }
            } else {
                error
            }
        } catch (e: Throwable) {
            AKEvents.DynamicError.apply {
                rawValue = e.message ?: AKEvents.GeneralError.rawValue
            }
        }
    }
}
