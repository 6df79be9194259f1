/*
 * Runs the pre-processing step for an instance: the token is encrypted, wrapped in an
 * InstancePreProcessEncrypt request and sent through the injected repository on the IO dispatcher.
 * The reply is then normalised: a non-empty string comes back without an event, and an empty one
 * comes back as null with the repository's event. Exceptions in either phase become DynamicError.
 */
package app.auth.flow

import app.components.FieldInjectorFactory
import app.contract.Observer
import app.database.ProvidersModule
import app.instance.InstanceClient
import app.keys.RequestSecurity
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.domain.model.external.InstancePreProcessRequest
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class InstancePreProcessRequester : Any() {
    @Inject
    lateinit var repository: Observer

    init {
        FieldInjectorFactory.builder()
            .providersModule(ProvidersModule())
            .build()
            .inject(this)
    }

    suspend fun preProcessInstance(token: String): Pair<String?, AKEvents?> = coroutineScope {
        // Keeps the repository result apart from its normalisation. Encryption failure and
        // exceptions return early and never reach the cast.
        val inner = try {
            val (encryptedData, error) = RequestSecurity.encryptRequest(token)

            if (!encryptedData.isNullOrEmpty()) {
                val preProcess = InstancePreProcessRequest.InstancePreProcessEncrypt(
                    data = encryptedData ?: ""
                )
                withContext(Dispatchers.IO) {
                    (repository as InstanceClient).preProcessInstance(preProcess)
                }
            } else {
                // Without encrypted data the encryption error is returned directly
                return@coroutineScope null to error
            }
        } catch (e: Throwable) {
            val dynamic = AKEvents.DynamicError
            dynamic.rawValue = e.message ?: AKEvents.GeneralError.rawValue
            return@coroutineScope Pair<String?, AKEvents?>(null, dynamic)
        }

        return@coroutineScope try {
            // Only the Pair type is checked at runtime, not its element types, so a mismatch
            // surfaces only when pair.first is used.
            val pair = inner as Pair<String, AKEvents>
            // For example, ("", E) gives (null, E) and ("id", E) gives ("id", null).
            if (pair.first.isEmpty()) {
                null to pair.second
            } else {
                pair.first to null
            }
        } catch (e: Throwable) {
            val dynamic = AKEvents.DynamicError
            dynamic.rawValue = e.message ?: AKEvents.GeneralError.rawValue
            Pair<String?, AKEvents?>(null, dynamic)
        }
    }
}
