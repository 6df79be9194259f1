/*
 * Fetches two public keys with GET requests to path indexes 10 and 11 and saves each response body
 * through Singletons.getInstance().saveData, under PUBLIC_KEY_CLIENT or PUBLIC_KEY_SDK. Each
 * method returns null on success and an AKEvents value otherwise. A null response gives
 * NoValidURL, and other failures give DynamicError with a message.
 */
package app.instance

import app.cache.entity.PropertyItem
import app.contract.Listener
import app.http.ApiClient
import app.http.ApiPaths
import app.http.HttpMethod
import app.injection.Singletons
import com.belrelio.core.core.common.AKEvents
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Response

class KeyFetcher : Listener {

    /**
     * Fetch de la clave pública del cliente
     */
    suspend fun fetchClientKey(): AKEvents? {
        return try {
            // The result of sendRequest is cast to a nullable Response, and null returns
            // NoValidURL before any status is checked.
            val response =
                ApiClient.sendRequest(HttpMethod.GET, null, ApiPaths.getPath(10), null) as Response?
                        ?: return AKEvents.NoValidURL
            // Only this method handles 401: it closes the response and reports AuthExpired.
            if (response.code == 401) {
                response.close()
                return AKEvents.AuthExpired
            }
            if (response.code == 200) {
                // The block calls responseBody.string() and resumes at once, so the body is read
                // on the calling thread.
                val body = response.body?.let { responseBody ->
                    suspendCancellableCoroutine<String> { continuation ->
                        continuation.resume(responseBody.string(), null)
                    }
                }
                // A null body makes the !! throw; the Throwable branch catches it and turns it
                // into DynamicError.
                body!!.let {
                    response.close()
                    // Here the save runs on Dispatchers.IO; fetchSdkKey saves on the caller's
                    // context.
                    withContext(Dispatchers.IO) {
                        Singletons.getInstance().saveData(
                            PropertyItem("PUBLIC_KEY_CLIENT", it)
                        )
                    }
                }
                return null
            }
            response.close()
            // Covers every status except 200 and 401; an empty status message is replaced by the
            // ServerError text.
            AKEvents.DynamicError.apply {
                rawValue = response.message.ifEmpty { AKEvents.ServerError.rawValue }
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation is not swallowed by the Throwable branch.
            throw e
        } catch (e: Throwable) {
            AKEvents.DynamicError.apply {
                // Any other throwable becomes DynamicError with its message, or the ServerError
                // text when the message is null.
                rawValue = e.message ?: AKEvents.ServerError.rawValue
            }
        }
    }

    /**
     * Fetch del SDK Key
     */
    suspend fun fetchSdkKey(): AKEvents? {
        return try {
            val response =
                ApiClient.sendRequest(HttpMethod.GET, null, ApiPaths.getPath(11), null) as Response?
                        ?: return AKEvents.NoValidURL
            // Only 200 counts as success here; a 401 takes the generic DynamicError path.
            if (response.code == 200) {
                val body = response.body?.let { responseBody ->
                    suspendCancellableCoroutine<String> { continuation ->
                        continuation.resume(responseBody.string(), null)
                    }
                }
                body!!.let {
                    response.close()
                    Singletons.getInstance().saveData(
                        PropertyItem("PUBLIC_KEY_SDK", it)
                    )
                }
                return null
            }
            response.close()
            AKEvents.DynamicError.apply {
                // Unlike fetchClientKey, an empty status message is kept as it is.
                rawValue = response.message
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AKEvents.DynamicError.apply {
                rawValue = e.message ?: AKEvents.ServerError.rawValue
            }
        }
    }
}
