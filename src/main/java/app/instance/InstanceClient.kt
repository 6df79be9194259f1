/*
 * Wraps each backend instance endpoint in a suspend call that sends through ApiClient, turns HTTP
 * status codes into AKEvents errors, and returns the response text or a location header paired
 * with an optional error. startInstance and processInstance expect a 202 and return its location
 * header, which getInstanceStatus or pollInstanceLocation can then poll every
 * Options.instanceStatusInterval until a final code arrives. The other calls expect a 200 and
 * return the body string. Every failure path returns an empty string with an error. Every method
 * except processInstance catches thrown exceptions and returns them as a DynamicError carrying the
 * exception message.
 */
package app.instance

import app.contract.IInstanceServices
import app.http.ApiClient
import app.http.ApiPaths
import app.http.HttpMethod
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.domain.model.AKRequest
import com.belrelio.core.domain.model.external.InstancePreProcessRequest
import com.belrelio.core.init.options.Options
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import okhttp3.Response

/**
 * Client for the backend instance services. Each request returns the response content (or location)
 * together with an optional [AKEvents] error.
 */
class InstanceClient : IInstanceServices {

    /**
     * POSTs the encrypted start request to path 1 and succeeds only on status 202, returning that
     * response's location header.
     */
    override suspend fun startInstance(body: AKRequest.InstanceStart.InstanceStartEncrypt):
            Pair<String, AKEvents?> {
        try {
            val result = ApiClient
                .sendRequest(
                    HttpMethod.POST,
                    body,
                    ApiPaths.getPath(1),
                    null
                ) as Response?

            if (result == null) return Pair("", AKEvents.NoValidURL)

            // Closing releases only the body, which is never read here; OkHttp keeps the status
            // code, message and headers on the Response object, so the checks below still work.
            result.close()

            // Because 202 counts as successful, this reduces to code != 202. For example, a 200
            // reaches the else branch and becomes a DynamicError carrying the status message.
            if (!result.isSuccessful || result.code != 202) {
                return when (result.code) {
                    403 -> Pair("", AKEvents.Unauthorized)
                    423 -> Pair("", AKEvents.MaxRetries)
                    500 -> Pair("", AKEvents.ServerError)
                    else -> {
                        val events = AKEvents.DynamicError
                        events.rawValue = result.message
                        Pair("", events)
                    }
                }
            }

            delay(200)
            // If a 202 arrives without a location header, the !! throws a NullPointerException,
            // and the generic catch below turns it into a DynamicError.
            val headerLocation = result.headers["location"]!!
            return Pair(headerLocation, null)

        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation propagating to the caller instead of turning
            // it into an error pair.
            throw e
        } catch (e: Throwable) {
            val events = AKEvents.DynamicError
            // Falls back to the ServerError raw text when the exception carries no message.
            events.rawValue = e.message ?: AKEvents.ServerError.rawValue
            return Pair("", events)
        }

    }

    /**
     * POSTs to path 4. Only a 200 counts as success, and its body is returned as text.
     */
    override suspend fun preProcessInstance(encrypted: InstancePreProcessRequest.InstancePreProcessEncrypt):
            Pair<String, AKEvents?> {
        try {
            val result = ApiClient
                .sendRequest(
                    HttpMethod.POST,
                    encrypted,
                    ApiPaths.getPath(4),
                    null
                ) as Response?

            if (result == null) return Pair("", AKEvents.NoValidURL)

            // For example, a 500 maps to ServerError. A 404 becomes a DynamicError with the reason
            // phrase, or the ServerError text if the phrase is empty, as with HTTP/2 responses.
            if (result.code != 200) {

                result.close()
                if (result.code == 500) {
                    return Pair("", AKEvents.ServerError)
                }

                val events = AKEvents.DynamicError
                events.rawValue = result.message.ifEmpty { AKEvents.ServerError.rawValue }
                return Pair("", events)
            }

            val responseBody = result.body!!
            // The continuation resumes at once with the body string read in place, so the read
            // runs on the calling coroutine's thread; the null argument registers no cancellation
            // handler.
            val body = suspendCancellableCoroutine<String> { it.resume(responseBody.string(), null) }
            // The response is closed only after the body has been read, because closing first
            // would release the body stream.
            result.close()
            return Pair(body, null)


        } catch (e: Exception) {
            val events = AKEvents.DynamicError
            events.rawValue = e.message ?: AKEvents.ServerError.rawValue
            return Pair("", events)
        }
    }

    /**
     * GETs path 3, passing the token in the params map under the key "token", and returns the body
     * on a 200.
     */
    override suspend fun getInstanceByToken(token: String): Pair<String, AKEvents?> {
        try {
            val params: HashMap<String, String> = HashMap()
            params["token"] = token

            val result = ApiClient
                .sendRequest(
                    HttpMethod.GET,
                    null,
                    ApiPaths.getPath(3),
                    params
                ) as Response?

            if (result == null) return Pair("", AKEvents.NoValidURL)

            if (result.code != 200) {
                result.close()
                // Maps the known statuses: both 400 and 401 become AuthExpired, 404 becomes
                // AuthNoAvailable, and any other status becomes a DynamicError with the reason
                // phrase.
                return when (result.code) {
                    423 -> Pair("", AKEvents.MaxRetries)
                    500 -> Pair("", AKEvents.ServerError)
                    400, 401 -> Pair("", AKEvents.AuthExpired)
                    403 -> Pair("", AKEvents.Unauthorized)
                    404 -> Pair("", AKEvents.AuthNoAvailable)
                    else -> {
                        val events = AKEvents.DynamicError
                        events.rawValue = result.message
                        Pair("", events)
                    }
                }
            }

            val responseBody = result.body!!
            val body = suspendCancellableCoroutine<String> { it.resume(responseBody.string(), null) }
            result.close()
            return Pair(body, null)


        } catch (e: Throwable) {
            val events = AKEvents.DynamicError
            events.rawValue = e.message ?: AKEvents.ServerError.rawValue
            return Pair("", events)
        }
    }

    /**
     * Has no try/catch, so exceptions from sendRequest or the location lookup reach the caller.
     * Cancellation therefore propagates here as well.
     */
    override suspend fun processInstance(body: AKRequest.InstanceProcess.InstanceProcessEncrypt): Pair<String, AKEvents?> {
        val result = ApiClient
            .sendRequest(
                HttpMethod.POST,
                body,
                ApiPaths.getPath(6),
                null
            ) as Response?

        if (result == null) return Pair("", AKEvents.NoValidURL)

        result.close()
        // Only 401 gets a dedicated event; any other status besides 202 is reported through
        // DynamicError.
        if (!result.isSuccessful || result.code != 202)
            when (result.code) {
                401 -> return Pair("", AKEvents.AuthExpired)
                else -> {
                    val events = AKEvents.DynamicError
                    events.rawValue = result.message
                    return Pair("", events)
                } // Return generic error
            }

        delay(300)
        // The !! throws if a 202 has no location header, and with no catch here that exception
        // leaves the method.
        return Pair(result.headers["location"]!!, null)
    }

    /**
     * Follows the same status handling as preProcessInstance, but POSTs to path 5.
     */
    override suspend fun requestInstanceParams(encrypted: AKRequest.InstanceParams.InstanceParamsEncrypt): Pair<String, AKEvents?> {
        try {
            val result = ApiClient
                .sendRequest(
                    HttpMethod.POST,
                    encrypted,
                    ApiPaths.getPath(5),
                    null
                ) as Response?

            if (result == null) return Pair("", AKEvents.NoValidURL)

            if (result.code != 200) {

                result.close()
                if (result.code == 500) {
                    return Pair("", AKEvents.ServerError)
                }

                val events = AKEvents.DynamicError
                events.rawValue = result.message.ifEmpty { AKEvents.ServerError.rawValue }
                return Pair("", events)
            }

            val responseBody = result.body!!
            val body = suspendCancellableCoroutine<String> { it.resume(responseBody.string(), null) }
            result.close()
            return Pair(body, null)

        } catch (e: Exception) {
            val events = AKEvents.DynamicError
            events.rawValue = e.message ?: AKEvents.ServerError.rawValue
            return Pair("", events)
        }
    }

    /**
     * GETs the given location. Statuses 200 and 999 are final and are handled at once; any other
     * status starts a polling loop bounded by Options.instanceStatusTimeout.
     */
    override suspend fun getInstanceStatus(location: String): Pair<String, AKEvents?> {
        try {
            val result = ApiClient
                .sendRequest(HttpMethod.GET, null, location, null) as Response?

            if (result == null) return Pair("", AKEvents.NoValidURL)

            else if (result.code == 200 || result.code == 999) {
                // Of the two final codes only 999 is unsuccessful, so this branch reports a 999 as
                // a DynamicError with its reason phrase.
                if (!result.isSuccessful) {
                    result.close()
                    return if (result.code != 200) {
                        val events = AKEvents.DynamicError
                        events.rawValue = (result.message
                            .ifEmpty { AKEvents.ServerError.rawValue })
                        Pair("", events)

                    } else {
                        Pair("", null)
                    }
                }
                val responseBody = result.body!!
                val body = suspendCancellableCoroutine<String> { it.resume(responseBody.string(), null) }
                result.close()
                return Pair(body, null)

            } else {
                result.close()
                // The ObjectRef carries the last polled response out of the withTimeout block so
                // it can be inspected afterwards.
                val temp = Ref.ObjectRef<Response?>()
                var finished = false

                // When the limit passes, withTimeout throws a TimeoutCancellationException. It
                // ends polling and reaches the Throwable catch below, which returns a DynamicError
                // with the timeout message.
                withTimeout(Options.instanceStatusTimeout) {// Timeout of instance completion

                    // Polls the status until a final response is received
                    while (!finished) {
                        val response = ApiClient.sendRequest(HttpMethod.GET, null, location, null) as Response?
                        temp.element = response
                        // A null response also ends polling and becomes NoValidURL below. For
                        // example, the sequence 202, 202, 200 sleeps twice and then returns the
                        // 200 body.
                        if (response == null || response.code == 200 || response.code == 999) {
                            finished = true
                        } else {
                            // Intermediate responses are closed before waiting, so each poll's
                            // connection is released.
                            response.close()
                            delay(Options.instanceStatusInterval)
                        }
                    }
                }

                val elem = temp.element ?: return Pair("", AKEvents.NoValidURL)

                // The final 999 is closed without reading its body and reported as a DynamicError.
                if (elem.code == 999) {
                    temp.element?.close()

                    val events = AKEvents.DynamicError
                    events.rawValue = elem.message
                    return Pair("", events)
                }

                // The loop stopped on a non-null response that is not 999, so this is the 200
                // body.
                val responseBody = temp.element?.body!!
                val body = suspendCancellableCoroutine<String> { it.resume(responseBody.string(), null) }
                temp.element?.close()

                return Pair(body, null)
            }
        } catch (e: Throwable) {
            val events = AKEvents.DynamicError
            events.rawValue = e.message ?: AKEvents.ServerError.rawValue
            return Pair("", events)
        }
    }

    /**
     * GETs an arbitrary URL and returns its body only on a 200; any other status becomes a
     * DynamicError.
     */
    override suspend fun fetchText(url: String): Pair<String, AKEvents?> {
        try {
            val result = ApiClient.sendRequest(HttpMethod.GET, null, url, null) as Response?

            if (result == null) {
                return Pair("", AKEvents.NoValidURL)
            }

            if (result.code != 200) {
                result.close()
                val events = AKEvents.DynamicError
                events.rawValue = (result.message
                    .ifEmpty { AKEvents.ServerError.rawValue })
                return Pair("", events)
            }

            val responseBody = result.body!!
            val body = suspendCancellableCoroutine<String> { it.resume(responseBody.string(), null) }
            result.close()
            return Pair(body, null)
        } catch (e: Throwable) {
            val events = AKEvents.DynamicError
            events.rawValue = (e.message
                ?: AKEvents.ServerError.rawValue)
            return Pair("", events)
        }
    }

    /**
     * POSTs with no body to the given URL until it answers 280, which carries the location, or
     * 999, which is treated as failure.
     */
    override suspend fun pollInstanceLocation(url: String): Pair<String, AKEvents?> {
        try {
            val result = ApiClient.sendRequest(HttpMethod.POST, null, url, null) as Response?
            if (result == null) {
                return Pair("", AKEvents.NoValidURL)
            }

            result.close()

            // Return as soon as the location is available or an error status is received.
            if (!result.isSuccessful || result.code == 280 || result.code == 999) {
                // 280 lies in the 2xx range, so isSuccessful is true and the location header is
                // returned.
                if (result.isSuccessful && result.code == 280) {
                    val location = result.headers["location"]!!
                    return Pair(location, null)
                }
                // A 999 or any unsuccessful status is reported as a DynamicError with the reason
                // phrase, or the ServerError text if the phrase is empty.
                if (result.code != 280) {
                    val events = AKEvents.DynamicError
                    events.rawValue = (result.message
                        .ifEmpty { AKEvents.ServerError.rawValue })
                    return Pair("", events)
                }
                return Pair("", null)
            }

            // Wait before the first poll
            delay(Options.instanceStatusInterval)

            // Unlike the first request, any status other than 280 or 999 inside this loop,
            // including 4xx and 5xx, leads to another wait and retry. The loop has no time limit
            // of its own and also ends on a null response or when the caller's coroutine is
            // cancelled.
            var response = ApiClient.sendRequest(HttpMethod.POST, null, url, null) as Response?
            while (response != null && response.code != 280 && response.code != 999) {
                response.close()
                delay(Options.instanceStatusInterval)
                response = ApiClient.sendRequest(HttpMethod.POST, null, url, null) as Response?
            }

            if (response == null) {
                return Pair("", AKEvents.NoValidURL)
            }
            // Only the status and headers are read below.
            response.close()

            // A 999 during polling becomes a DynamicError with the raw reason phrase, without the
            // empty-phrase fallback used above.
            if (response.code == 999) {
                val events = AKEvents.DynamicError
                events.rawValue = response.message
                return Pair("", events)
            }

            // A 280 response carries the location in its header.
            return Pair(response.headers["location"] ?: "", null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            val events = AKEvents.DynamicError
            events.rawValue = (e.message
                ?: AKEvents.ServerError.rawValue)
            return Pair("", events)
        }
    }

    /**
     * POSTs the encrypted end request to path 8 and returns only an error, or null on success.
     */
    override suspend fun endInstance(body: AKRequest.InstanceEnd.Encrypt): AKEvents? {

        try {
            val result =
                ApiClient.sendRequest(HttpMethod.POST, body, ApiPaths.getPath(8), null) as Response?
            if (result == null) {
                return AKEvents.NoValidURL
            }
            result.close()

            // Since 202 is successful, this reduces to !isSuccessful, so any 2xx status, for
            // example 200 or 204, returns null.
            if (!result.isSuccessful && result.code != 202) {
                val events = AKEvents.DynamicError
                events.rawValue = result.message.ifEmpty { AKEvents.ServerError.rawValue }
                return events
            }

            return null

        } catch (e: Throwable) {
            val events = AKEvents.DynamicError
            events.rawValue = e.message ?: AKEvents.ServerError.rawValue
            return events
        }
    }
}
