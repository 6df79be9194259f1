/*
 * Starts a new instance for a custom user id and returns its first step as a FlowResponse. The
 * steps run in order: verify the request signature, encrypt the id, send the start request to get
 * a token, and poll for the instance location. Then the instance is fetched by token, and Gson
 * parses the JSON and AppUtils.toStepResult maps it. Each stage yields a string-and-error pair,
 * and an empty string ends the chain with that stage's error. Any throwable becomes a DynamicError
 * event.
 */
package app.auth.flow

import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.domain.model.AKRequest
import com.belrelio.core.domain.model.AKResponse
import app.flow.FlowResponse
import com.google.gson.Gson
import app.components.FieldInjectorFactory
import app.contract.IInstanceServices
import app.database.ProvidersModule
import app.keys.RequestSecurity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import ui.AppUtils

class InstanceUseCase {
    init {
        FieldInjectorFactory.builder().providersModule(ProvidersModule()).build().inject(this)
    }
    lateinit var belrelioRepository: IInstanceServices
    suspend fun startInstance(customUserId: String): Pair<FlowResponse?, AKEvents?> =  coroutineScope {
        return@coroutineScope try {
            var (isValid, signError) = RequestSecurity.verifySignature()
            if (!isValid) return@coroutineScope Pair(null, signError)
            val (keys, keysError) = RequestSecurity.encryptRequest(customUserId)
            // A null or empty encrypted payload stops the flow with keysError and sends no
            // request.
            if (keys == null || keys.isEmpty()) {
                Pair(null, keysError)
            } else {
                val payload = AKRequest.InstanceStart.InstanceStartEncrypt(keys ?: "")
                val instanceToken = withContext(Dispatchers.IO) {
                    // The start request runs on the IO dispatcher, and its first element is the
                    // instance token.
                    InstanceStartTask(this@InstanceUseCase, payload)()
                }
                if (instanceToken.first.isEmpty()) return@coroutineScope Pair(null, instanceToken.second)
                val pair = withContext(Dispatchers.Default) {
                    // Polling runs on the Default dispatcher and receives the whole token pair,
                    // not just the token string.
                    PollInstanceLocationTask(this@InstanceUseCase, instanceToken)()
                }
                if (pair.first.isEmpty()) return@coroutineScope Pair(null, pair.second)
                val (instance, error) = withContext(Dispatchers.Default) {
                    // This step receives the whole pair from polling, and its first element is the
                    // instance JSON.
                    InstanceByTokenTask(this@InstanceUseCase, pair)()
                }
                if (instance.isEmpty()) return@coroutineScope Pair(null, error)
                Pair(AppUtils.toStepResult(Gson().fromJson(instance, AKResponse.InstanceStep.Body::class.java)), null)
            }
        } catch (e: Throwable) {
            Pair(null, AKEvents.DynamicError.apply { rawValue = e.message ?: AKEvents.GeneralError.rawValue })
        }
    }
}
