package app.http

import ui.AppUtils.toJson2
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
        // await waits for the ApiClient fields to be set before buildRequest reads them.
        async {
            ApiClient.baseUrl = AKCore.backendHost
            ApiClient.service = path
            val jsonString = body?.let { toJson2(it) } ?: ""
            ApiClient.jsonBody = jsonString
            ApiClient.method = options
            ApiClient.queryParameters = parameters ?: HashMap()
        }.await()

        val request = ApiClient.buildRequest() ?: return@coroutineScope null
        ApiClient.getClient().newCall(request)
    }
}
