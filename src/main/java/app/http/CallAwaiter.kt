package app.http

import app.ui.ResponseCallback
import ui.AppUtils.toJson
import com.belrelio.core.init.AKCore
import kotlinx.coroutines.suspendCancellableCoroutine

class CallAwaiter(
    private val options: HttpMethod,
    private val body: Any?,
    private val path: String,
    private val parameters: HashMap<String, String>?
) {
    /**
     * Returns null when no request can be built, otherwise whatever ResponseCallback resumes with.
     */
    suspend fun await(): Any? {
        // buildRequest reads the ApiClient fields set here, so no other thread may set them in
        // between.
        val request = synchronized(ApiClient) {
            ApiClient.baseUrl = AKCore.backendHost
            ApiClient.service = path

            // A null body is sent as an empty string.
            val jsonString = body?.let { toJson(it) } ?: ""
            ApiClient.jsonBody = jsonString
            ApiClient.method = options
            ApiClient.queryParameters = parameters ?: HashMap()
            ApiClient.buildRequest()
        } ?: return null

        val call = ApiClient.getClient().newCall(request)

        return suspendCancellableCoroutine { continuation ->
            val callback = ResponseCallback(call, continuation)
            call.enqueue(callback)

            // The callback also cancels the call when the coroutine is cancelled
            continuation.invokeOnCancellation(callback)
        }
    }
}
