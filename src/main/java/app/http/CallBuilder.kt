package app.http

import ui.AppUtils.toJson
import com.belrelio.core.init.AKCore
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okhttp3.Call

class CallBuilder(
    private val path: String,
    private val body: Any?,
    private val options: HttpMethod,
    private val parameters: HashMap<String, String>?
) {
    /**
     * Returns a Call that has not been run, and the caller must execute or enqueue it. Returns
     * null when no request can be built.
     */
    suspend fun build(): Call? = coroutineScope {
        // buildRequest reads the ApiClient fields as they are set here, under the same lock, so
        // no other thread's request can change them in between.
        val request = async {
            synchronized(ApiClient) {
                ApiClient.baseUrl = AKCore.backendHost
                ApiClient.service = path
                val jsonString = body?.let { toJson(it) } ?: ""
                ApiClient.jsonBody = jsonString
                ApiClient.method = options
                ApiClient.queryParameters = parameters ?: HashMap()
                ApiClient.buildRequest()
            }
        }.await() ?: return@coroutineScope null

        ApiClient.getClient().newCall(request)
    }
}
