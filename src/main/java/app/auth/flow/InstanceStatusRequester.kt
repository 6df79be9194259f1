/*
 * Fetches an instance's status text through InstanceStatusTask on Dispatchers.IO and normalizes
 * the answer to a (nullable text, event) pair. The task reads this requester's injected
 * repository, so injection in init must finish before any fetch. Errors thrown by the task and
 * unexpected result shapes both end as DynamicError carrying the exception message.
 */
package app.auth.flow

import app.components.FieldInjectorFactory
import app.contract.Observer
import app.database.ProvidersModule
import com.belrelio.core.core.common.AKEvents
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class InstanceStatusRequester : Any() {
    @Inject
    lateinit var repository: Observer

    init {
        FieldInjectorFactory.builder()
            .providersModule(ProvidersModule())
            .build()
            .inject(this)
    }

    /**
     * Always returns a Pair of nullable string and event, despite the Any type, and never throws.
     */
    suspend fun fetchInstanceStatus(token: String): Pair<String?, AKEvents?> = coroutineScope {
        val outcome = try {
            withContext(Dispatchers.IO) {
                // The task receives this requester so it can read the injected repository, and
                // token is passed straight through as the status key.
                InstanceStatusTask(this@InstanceStatusRequester, token).run()
            }
        } catch (e: Throwable) {
            return@coroutineScope null to AKEvents.DynamicError.apply {
                rawValue = e.message ?: AKEvents.GeneralError.rawValue
            }
        }

        return@coroutineScope try {
            // A non-Pair outcome, or a first element that is not a String, throws here and is
            // turned into DynamicError below.
            val pair = outcome as Pair<String, AKEvents>
            // An empty string becomes null so callers only test for null; the event is kept in
            // both branches.
            if (pair.first.isEmpty()) {
                null to pair.second
            } else {
                pair.first to pair.second
            }
        } catch (e: Throwable) {
            null to AKEvents.DynamicError.apply {
                rawValue = e.message ?: AKEvents.GeneralError.rawValue
            }
        }
    }
}
