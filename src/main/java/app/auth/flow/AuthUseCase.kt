/*
 * Runs authentication by handing this use case to CheckEventTask and returning that task's
 * flag-and-event pair unchanged. The init block injects authRepository before runAuth is called.
 */
package app.auth.flow

import com.belrelio.core.core.common.AKEvents
import app.components.FieldInjectorFactory
import app.contract.Listener
import app.database.ProvidersModule
import kotlinx.coroutines.coroutineScope

class AuthUseCase {
    init {
        FieldInjectorFactory.builder().providersModule(ProvidersModule()).build().inject(this)
    }
    lateinit var authRepository: Listener
    suspend fun runAuth(): Pair<Boolean, AKEvents?> =  coroutineScope {
        CheckEventTask(this@AuthUseCase)()
    }
}
