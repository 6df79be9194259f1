/*
 * Drives one instance-process round trip: the transaction text is encrypted and sent as a process
 * request, the returned location is polled for a result location, and that location's text is
 * fetched. Each network step runs on Dispatchers.IO and feeds its first value into the next, so
 * the order cannot change. The injected repository serves both the poll and the fetch, so
 * injection in init must finish before processInstance is called.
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

class InstanceProcessUseCase {
    @Inject
    lateinit var repository: Observer

    init {
        FieldInjectorFactory.builder().providersModule(ProvidersModule()).build().inject(this)
    }

    /**
     * Runs four steps in order: encrypt, process call, location poll, text fetch. The first step
     * with an empty result returns (null, its error). Success returns (text, null).
     */
    suspend fun processInstance(trx: String): Pair<String?, AKEvents?> = coroutineScope {
        try {
            val encrypted = RequestSecurity.encryptRequest(trx)
            // Encryption failure comes back as a null or empty first value.
            if (encrypted.first.isNullOrEmpty()) {
                return@coroutineScope Pair(null, encrypted.second)
            }
            val request = AKRequest.InstanceProcess.InstanceProcessEncrypt(
                encrypted.first ?: ""
            )
            // The call gets this use case as its owner, and its non-empty first value becomes the
            // request id polled below.
            val processLocation = withContext(Dispatchers.IO) {
                return@withContext InstanceProcessCall(this@InstanceProcessUseCase, request)()
            }
            if (processLocation.first.isEmpty()) {
                return@coroutineScope Pair(null, processLocation.second)
            }

            val resultLocation = withContext(Dispatchers.IO) {
                // repository must be an InstanceClient; otherwise the ClassCastException
                // is caught below and becomes a DynamicError.
                return@withContext (repository as InstanceClient).pollInstanceLocation(processLocation.first)
            }
            if (resultLocation.first.isEmpty()) {
                return@coroutineScope Pair(null, resultLocation.second)
            }
            val resultText = withContext(Dispatchers.IO) {
                return@withContext (repository as InstanceClient).fetchText(resultLocation.first)
            }
            if (resultText.first.isEmpty()) {
                return@coroutineScope Pair(null, resultText.second)
            }
            // Only here is the first value non-null, so callers can treat a null text as failure.
            return@coroutineScope Pair(resultText.first, null)


        } catch (e: Throwable) {
            // Sets rawValue on the shared DynamicError to the exception message, or to
            // GeneralError's rawValue when the message is null.
            return@coroutineScope Pair(null, AKEvents.DynamicError.apply {
                // Any throwable, CancellationException included, ends here as a (null,
                // DynamicError) pair rather than propagating.
                rawValue = e.message ?: AKEvents.GeneralError.rawValue
            })
        }
    }

}
