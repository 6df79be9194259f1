/*
 * Loads an existing instance by its token and turns it into a FlowResponse. The request signature
 * is verified first, then the instance JSON is fetched on the IO dispatcher through
 * belrelioRepository cast to InstanceClient. That JSON is parsed by Gson into InstanceStep.Body
 * and mapped by AppUtils.toStepResult. On success the pair holds the response and a null event. On
 * failure it holds null and the error.
 */
package app.auth.flow

import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.domain.model.AKResponse
import app.flow.FlowResponse
import com.google.gson.Gson
import app.components.FieldInjectorFactory
import app.contract.Observer
import app.database.ProvidersModule
import app.instance.InstanceClient
import app.keys.RequestSecurity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import ui.AppUtils

class InstanceStepUseCase {
    init {
        FieldInjectorFactory.builder().providersModule(ProvidersModule()).build().inject(this)
    }
    lateinit var belrelioRepository: Observer
    suspend fun runInstanceStep(instanceToken: String): Pair<FlowResponse?, AKEvents?> =  coroutineScope {
        return@coroutineScope try {
            var (isValid, signError) = RequestSecurity.verifySignature()
            // A failed signature check stops here before any network call, returning the
            // verifier's error.
            if (!isValid) return@coroutineScope Pair(null, signError)
            val instanceBody = withContext(Dispatchers.IO) {
                (this@InstanceStepUseCase.belrelioRepository as InstanceClient).getInstanceByToken(instanceToken)
            }
            // An empty response string signals failure, and the error in the second element is
            // passed on.
            if (instanceBody.first.isEmpty()) return@coroutineScope Pair(null, instanceBody.second)
            Pair(AppUtils.toStepResult(Gson().fromJson(instanceBody.first, AKResponse.InstanceStep.Body::class.java)), null)
        } catch (e: Throwable) {
            // Any throwable, including a failed cast or a Gson parse error, becomes DynamicError
            // with rawValue set to its message, or to GeneralError's raw value when the message is
            // null.
            Pair(null, AKEvents.DynamicError.apply { rawValue = e.message ?: AKEvents.GeneralError.rawValue })
        }
    }
}
