/*
 * Builds backend HTTP requests and hands them to one shared OkHttp client. A call stores its
 * method, service path, body and query parameters in the object's fields, and buildRequest then
 * turns them into a URL and a POST or GET request. callService returns the unexecuted Call,
 * getService and sendRequest suspend on CallAwaiter, and runCleanup cancels through CallCanceller.
 */
package app.http

import app.factories.ValidationUtils
import com.belrelio.core.init.options.Options
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import okhttp3.Call
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import ui.AppUtils

/**
 * Request state lives in shared fields that each call sets just before buildRequest reads them,
 * both under a lock on ApiClient, so two requests are never built at the same time.
 */
object ApiClient {

    /**
     * Must be set before a request unless the account is a full URL; reading it while unset
     * throws.
     */
    lateinit var baseUrl: String
    /**
     * Only POST reads it, and a null body leaves the previous JSON in place.
     */
    lateinit var jsonBody: String
    lateinit var service: String
    lateinit var method: HttpMethod
    /**
     * Replaced only when params are non-null, so callService reuses the last stored parameters.
     */
    lateinit var queryParameters: HashMap<String, String>

    private var httpClient: OkHttpClient? = null

    /**
     * Created on the first call and reused after that; it pins the TLS spec, adds the auth
     * interceptor and uses 60-second timeouts.
     */
    fun getClient(): OkHttpClient {
        if (httpClient == null) {
            val loggingInterceptor = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.NONE
            }

            val spec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2)
                .cipherSuites(
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_AES_256_GCM_SHA384,
                    CipherSuite.TLS_AES_128_GCM_SHA256
                )
                .build()

            httpClient = OkHttpClient.Builder()
                .connectionSpecs(listOf(spec))
                .addInterceptor(loggingInterceptor)
                .addInterceptor(AuthInterceptor())
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()
        }

        return httpClient!!
    }

    /**
     * Returns null only when the account is a full URL and this app's package is not in the
     * allowed list.
     */
    fun buildRequest():  Request? {

        val fullUrl: StringBuilder
        if (Options.account.isNotEmpty()) {
            val account = Options.account
            val packageName = AppUtils.getAppPackageName(String())

            if (ValidationUtils.isValidUrl(account)) {
                // Valida si el paquete de la app está en la lista de paquetes permitidos
                if (!ValidationUtils.decodeAllowedPackages().contains(packageName)) return null

                // Caso 1: URL completa válida -> se usa directamente la URL, sin baseUrl
                fullUrl = StringBuilder(account)
            } else {
                // Caso 2: No es URL -> simplemente combinar baseUrl con el string
                val path = "/s/" + Options.account
                fullUrl = StringBuilder(baseUrl).append(path)
            }
        } else {
            fullUrl = StringBuilder(baseUrl)
        }

        // service is joined with no separator; if the result is not a valid http or https URL, the
        // !! throws.
        val urlBuilder = fullUrl.append(service).toString().toHttpUrlOrNull()!!.newBuilder()

        if (queryParameters.isNotEmpty()) {
            for ((key, value) in queryParameters) {
                urlBuilder.addQueryParameter(key, value)
            }
        }

        val request = when (method) {

            HttpMethod.POST -> {
                val mediaType = "application/json".toMediaType()
                // User-Agent reads android|package name|version name, and the body is jsonBody
                // sent as application/json.
                Request.Builder()
                    .url(urlBuilder.build())
                    .post(jsonBody.toRequestBody(mediaType))
                    .addHeader("User-Agent", "android|${AppUtils.getAppPackageName(String())}|${AppUtils.getAppVersionName(String())}")
                    .build()
            }

            HttpMethod.GET -> {
                Request.Builder()
                    .url(urlBuilder.build())
                    .get()
                    .addHeader("User-Agent", "android|${AppUtils.getAppPackageName(String())}|${AppUtils.getAppVersionName(String())}")
                    .build()
            }
        }

        return request
    }

    /**
     * Blocks only while the request is built; the Call comes back unexecuted, so the caller must
     * execute or enqueue it.
     */
    fun callService(service: String): Call =
        runBlocking { CallBuilder(HttpMethod.POST, null, service, null) }

    private fun CoroutineScope.CallBuilder(
        method: HttpMethod,
        body: Any?,
        service: String,
        params: HashMap<String, String>?
    ): Call {
        synchronized(this@ApiClient) {
            this@ApiClient.service = service
            this@ApiClient.method = method

            body?.let { jsonBody = AppUtils.toJson(it) }
            params?.let { queryParameters = it }

            // The elvis return leaves the function with a cancelled call when buildRequest gives
            // null.
            return getClient().newCall(
                buildRequest() ?: return createCancelledCall()
            )
        }
    }

    /**
     * A GET with no body or parameters, returning whatever CallAwaiter's await yields.
     */
    suspend fun getService(service: String): Any? {
        return sendRequest(HttpMethod.GET, null, service, null)
    }

    /**
     * coroutineScope makes this return only after CallAwaiter's work has finished or failed.
     */
    suspend fun sendRequest(
        method: HttpMethod,
        body: Any?,
        service: String,
        params: HashMap<String, String>?
    ): Any? = coroutineScope { CallAwaiter(method, body, service, params).await() }

    // Call that is already cancelled, returned when no request may be built
    private fun createCancelledCall(): Call {
        val request = Request.Builder()
            .url("https://localhost")
            .build()

        val failedCall = getClient().newCall(request)

        // Because the call is cancelled first, OkHttp fails it with an IOException once it is run,
        // so nothing is sent.
        failedCall.cancel()

        return failedCall
    }


    /**
     * Blocks the calling thread until CallCanceller's cancelAll finishes.
     */
    fun runCleanup() {
        runBlocking { CallCanceller().cancelAll() }
    }
}
