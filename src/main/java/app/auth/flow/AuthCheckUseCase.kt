/*
 * Checks that an SDK public key is stored locally and, if not, asks the injected repository to
 * fetch one. The result is a success flag plus an optional error event. Injection in the init
 * block fills authRepository before runAuthCheck can use it.
 */
package app.auth.flow

import com.belrelio.core.core.common.AKEvents
import app.components.FieldInjectorFactory
import app.contract.Listener
import app.database.ProvidersModule
import app.injection.KeyManager
import app.injection.Singletons
import app.instance.KeyFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class AuthCheckUseCase {
    init {
    FieldInjectorFactory.builder().providersModule(ProvidersModule()).build().inject(this)
}
    lateinit var authRepository: Listener

    suspend fun runAuthCheck(): Pair<Boolean, AKEvents?> =  coroutineScope {
        var sdkKey: String? = null
        withContext(Dispatchers.IO) {
            KeyManager.apply {
                // sdkKey is set only inside this callback, so a null or empty value, or a callback
                // that has not set it, leads to the fetch path below.
                Singletons.getInstance().loadKey("PUBLIC_KEY_SDK") { result -> sdkKey = result?.value }
            }
        }
        if(sdkKey.isNullOrEmpty()) {
            // authRepository must also be a KeyFetcher, or this cast throws a ClassCastException
            // that this method does not catch.
            var error = withContext(Dispatchers.IO) {
                (authRepository as KeyFetcher).fetchSdkKey()
            }
            // A null error from fetchSdkKey counts as success, so the method falls through to
            // Pair(true, null).
            if(error != null) {
                return@coroutineScope Pair(false, error)
            }
        }
        return@coroutineScope Pair(true, null)
    }
}
