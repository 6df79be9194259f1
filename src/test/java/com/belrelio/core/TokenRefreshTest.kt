/*
 * Checks how the client-key fetch handles the backend's token. The first fetch is refused with
 * 401, a new token is requested once, and the fetch is repeated and succeeds. With wrong
 * credentials the fetch ends in DynamicError after a single refused token request. Other checks: a
 * set account moves the key path under /s/{account}, a full-URL account is refused before any
 * request, and connections negotiate TLS 1.2.
 */
package com.belrelio.core

import app.http.ApiClient
import app.http.ApiPaths
import app.http.HttpMethod
import app.instance.KeyFetcher
import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.init.AKCore
import com.belrelio.core.init.options.Options
import kotlinx.coroutines.runBlocking
import okhttp3.Response
import okhttp3.TlsVersion
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TokenRefreshTest {
    private val jwks = "/auth/keystore/.well-known/jwks.json"

    @After
    fun noAccount() {
        // Options.account is static and shared by all tests, so it is reset after each test
        // whatever the test's outcome.
        Options.account = ""
    }

    @Test
    fun aRefusedTokenIsRefreshedOnceAndAnAccountGoesUnderItsPath() = runBlocking {
        Sdk.backend().use { backend ->
            Sdk.init()
            assertNull(KeyFetcher().fetchClientKey())
            assertEquals(listOf("GET $jwks 401", "POST /account/token 200", "GET $jwks 200"), backend.log)

            Options.account = "acme"
            assertNull(KeyFetcher().fetchClientKey())
            // The earlier token is reused, so only the key request is added to the log, making
            // four entries in all.
            assertEquals("GET /s/acme$jwks 200", backend.log.last())

            // a full-URL account is only for the allowed packages, and none is allowed here
            Options.account = "https://accounts.idvendor.example/acme"
            assertEquals(AKEvents.NoValidURL, KeyFetcher().fetchClientKey())
            // Still four entries, so the refused URL sent no request.
            assertEquals(4, backend.log.size)

            // the SDK's connections keep to TLS 1.2
            Options.account = ""
            val response = ApiClient.sendRequest(HttpMethod.GET, null, ApiPaths.getPath(10), null) as Response
            // response.use closes the response once the handshake has been read.
            assertEquals(TlsVersion.TLS_1_2, response.use { it.handshake!!.tlsVersion })
        }
    }

    @Test
    fun wrongCredentialsEndTheRefreshInAnError() = runBlocking {
        Sdk.backend().use { backend ->
            Sdk.init()
            AKCore.basicAuth(Sdk.CLIENT_ID, "not-the-key")
            val error = KeyFetcher().fetchClientKey()
            assertEquals(AKEvents.DynamicError, error)
            assertEquals("Unable to get a new token. Please try again later.", error!!.rawValue)
            // No second key fetch follows the refused token request, so the refresh is tried only
            // once and then gives up.
            assertEquals(listOf("GET $jwks 401", "POST /account/token 401"), backend.log)
        }
    }
}
