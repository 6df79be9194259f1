/*
 * Adds an Authorization header to each outgoing OkHttp request and turns failures into synthetic
 * responses. Requests to the token path get Basic client credentials. All other requests get the
 * stored "BEARER_TOKEN" as a Bearer token. Outside the external-app flow, a 401 or 403 triggers
 * refreshToken, which fetches a new token and saves it under that same key, then retries the
 * request once. Exceptions never leave intercept and come back as code-999 responses instead.
 */
package app.http

import app.config.InputKey
import app.cache.entity.PropertyItem
import app.injection.KeyManager
import com.belrelio.core.domain.model.AKAuthResponse
import com.belrelio.core.init.AKCore
import com.google.gson.Gson
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.internal.http2.ConnectionShutdownException

class AuthInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val tokenPath = ApiPaths.getPath(2)
        var originalRequest = chain.request()
        val endpoint = originalRequest.url.toString()

        // Token-endpoint requests skip the bearer lookup, the lock and the retry logic below, and
        // are sent as they are apart from the Basic header.
        if (endpoint.contains(tokenPath)) {
            val auth = Credentials.basic(
                AKCore.clientID,
                AKCore.clientKey
            )
            originalRequest = originalRequest.newBuilder()
                .addHeader("Authorization", auth)
                .build()
            return chain.proceed(originalRequest)
        }

        // The lock spans loading the token, sending the request, refreshing and retrying. Requests
        // through one interceptor instance therefore run one at a time, and a refresh finishes
        // before the next request reads the token.
        synchronized(this) {
            try {
                var response = ""
                // runBlocking holds the OkHttp thread while KeyManager loads the value. If the
                // stored item or its value is null, the literal "NoToken" is sent as the bearer
                // value.
                runBlocking(Dispatchers.IO) {
                    KeyManager
                        .loadKey(key = "BEARER_TOKEN") {
                            response = it?.value ?: "NoToken"
                        }
                }

                val requestBuilder = originalRequest.newBuilder()
                    .addHeader("Authorization", "Bearer $response")
                val newRequest = requestBuilder.build()

                // Proceed with the modified request
                val proceed = chain.proceed(newRequest)
                val responseCode = proceed.code

                // In the external-app flow no refresh is attempted, whatever the response code.
                if (AKCore.defaultInitFlow.type == InputKey.IN_EXTERNAL_APP) {
                    if (responseCode == 401 || responseCode == 403 || responseCode == 500) {
                        proceed.close()
                    }

                } else {
                    // Only a single refresh and retry happens here. The retry's response is
                    // returned as is, so a second 401 reaches the caller unchanged.
                    if (responseCode == 401 || responseCode == 403) {
                        proceed.close()

                        // Refresh the token and retry
                        refreshToken()
                        // This reads the token again after refreshToken has saved the new value
                        // under the same key.
                        runBlocking(Dispatchers.IO) {
                            KeyManager
                                .loadKey(key = "BEARER_TOKEN") {
                                    response = it?.value ?: "NoToken"
                                }
                        }
                        // Add new token info into request
                        val requestBuilderAfterRefresh = originalRequest.newBuilder()
                            .addHeader("Authorization", "Bearer $response")
                        val newRequestAfterRefresh = requestBuilderAfterRefresh.build()

                        // Proceed with the retry request after refreshing the token
                        return chain.proceed(newRequestAfterRefresh)
                    }

                    // 500
                    if (responseCode == 500) proceed.close()
                }
                return proceed
            } catch (e: Exception) {
                // Any exception in the try block ends up here, including one thrown by
                // refreshToken. Callers see code 999 with errorMessage as both the status message
                // and the plain body, not a thrown IOException.
                val errorMessage: String
                when (e) {
                    is SocketTimeoutException -> {
                        errorMessage = "Timeout - Please check your " +
                                "internet connection."
                    }

                    is UnknownHostException -> {
                        errorMessage = "Server error - Unable to make a " +
                                "connection. try again later."
                    }

                    is ConnectionShutdownException -> {
                        errorMessage = "Connection shutdown. Please check " +
                                "your internet."
                    }

                    is IllegalStateException -> {
                        errorMessage = e.message.toString()
                    }

                    else -> {
                        errorMessage = e.message.toString()
                    }
                }

                // The response is built from originalRequest, so it carries no Authorization
                // header for non-token requests.
                return Response.Builder()
                    .request(originalRequest)
                    .protocol(Protocol.HTTP_1_1)
                    .code(999)
                    .message(errorMessage)
                    .body(errorMessage.toResponseBody(null))
                    .build()
            }
        }
    }

    companion object {
        /**
         * Runs the token call synchronously and parses its JSON body into AKAuthResponse. It then
         * stores the token under "BEARER_TOKEN" for intercept to read back. A null call result or
         * any non-200 code throws.
         */
        @Throws(Exception::class)
        private fun refreshToken() {
            val apiService = ApiClient.callService(ApiPaths.getPath(2))
            val response = apiService?.execute()
            if (response != null) {
                if (response.code == 200) {
                    val clientResponse = response.body!!
                    val json = clientResponse.string()

                    val gson = Gson()
                    val authResponse = gson.fromJson(
                        json,
                        AKAuthResponse::class.java
                    )

                    val newTokenValue = authResponse.token
                    runBlocking(Dispatchers.IO) {
                        KeyManager
                            .saveData(
                                PropertyItem(
                                    name = "BEARER_TOKEN",
                                    value = newTokenValue
                                )
                            )
                    }
                    response.close()
                } else {
                    response.close()
                    throw Exception("Unable to get a new token. Please try again later.")
                }
            } else throw Exception("Unable to get a new token. Please try again later.")
        }
    }
}
