/*
 * Fetches instance parameters: the token is encrypted, sent as an InstanceParamsEncrypt request
 * through the injected repository on the IO dispatcher, and the reply is reshaped so that a string
 * and an event are never returned together. Exceptions in either phase, including a repository
 * that is not an InstanceClient, become DynamicError.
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

class InstanceParamsRequester : Any() {
    @Inject
    lateinit var repository: Observer

    init {
        FieldInjectorFactory.builder()
            .providersModule(ProvidersModule())
            .build()
            .inject(this)
    }

    suspend fun fetchInstanceParams(token: String): Pair<String?, AKEvents?> = coroutineScope {
        // Holds the raw repository reply. The early returns skip the reshaping below when
        // encryption yields no data or the call throws.
        val outcome = try {
            val (encryptedData, error) = RequestSecurity.encryptRequest(token)

            if (!encryptedData.isNullOrEmpty()) {
                val paramsEncrypt = AKRequest.InstanceParams.InstanceParamsEncrypt(
                    data = encryptedData ?: ""
                )
                withContext(Dispatchers.IO) {
                    (repository as InstanceClient).requestInstanceParams(paramsEncrypt)
                }
            } else {
                // Without encrypted data the encryption error is returned directly
                return@coroutineScope null to error
            }
        } catch (e: Throwable) {
            val dynamic = AKEvents.DynamicError
            dynamic.rawValue = e.message ?: AKEvents.GeneralError.rawValue
            return@coroutineScope null to dynamic
        }

        return@coroutineScope try {
            val pair = outcome as Pair<String, AKEvents>
            // An empty string means failure, so ("", E) becomes (null, E) while ("abc", E) becomes
            // ("abc", null).
            if (pair.first.isEmpty()) {
                null to pair.second
            } else {
                // On success the event is dropped, unlike InstanceStatusRequester, which keeps it.
                pair.first to null
            }
        } catch (e: Throwable) {
            // Reached if the reply is not a Pair, or its first element is null so isEmpty fails.
            val dynamic = AKEvents.DynamicError
            dynamic.rawValue = e.message ?: AKEvents.GeneralError.rawValue
            null to dynamic
        }
    }
}
