/*
 * Encrypts outgoing request strings as JWE tokens and checks the SDK signature JWT held in AKCore.
 * encryptRequest takes the RSA key whose "use" is "enc". In DEFAULT start mode that key comes from
 * the JWK set text returned by FetchClientKey, otherwise from the bundled set, and the request is
 * encrypted with RSA-OAEP-256 and A256CBC-HS512. verifySignature verifies AKCore.signature with
 * the "sig" key from FetchSdkKey, then matches the token's claims to this application. Both
 * fetches block the calling thread, and both methods report failure as an AKEvents value in the
 * returned pair.
 */
package app.keys

import com.belrelio.core.core.common.AKEvents
import com.belrelio.core.data.types.StartType
import com.belrelio.core.domain.external.Parameters
import com.belrelio.core.domain.model.AKAuthKeysResponse
import com.belrelio.core.init.AKCore
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.internal.LinkedTreeMap
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.Payload
import com.nimbusds.jose.crypto.RSAEncrypter
import com.nimbusds.jose.crypto.RSASSAVerifier
import com.nimbusds.jose.jwk.RSAKey
import com.nimbusds.jwt.SignedJWT
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object RequestSecurity {
/**
 * Returns (compact JWE, null) on success or (null, FailedEncryptData). Exceptions from parsing,
 * key lookup and encryption are caught, but in DEFAULT mode the key fetch runs before the try, so
 * an exception it raises reaches the caller.
 */
fun encryptRequest(request: String): Pair<String?, AKEvents?> {
    return if (Parameters.startType == StartType.DEFAULT) {
        var hostedKeys = ""
        // runBlocking holds the caller's thread until the IO fetch returns, so a call from the
        // main thread blocks the UI for the whole request.
        runBlocking(Dispatchers.IO) {
            hostedKeys = FetchClientKey().invoke()
        }
        val header =
            JWEHeader(
                JWEAlgorithm.RSA_OAEP_256,
                com.nimbusds.jose.EncryptionMethod.A256CBC_HS512
            )
        val payload = Payload(request)
        try {
            val jwks: AKAuthKeysResponse =
                Gson().fromJson(hostedKeys, AKAuthKeysResponse::class.java)
            // Gson yields each JWK as a LinkedTreeMap. If no entry has use "enc", first throws,
            // and the catch turns that into FailedEncryptData.
            val client = (jwks.keys as ArrayList<LinkedTreeMap<*, *>>).first { it["use"] == "enc" }
            val encKeyJson = client.toString()
            if (encKeyJson.isNotEmpty()) {
                // The map's toString text is re-read by JsonParser and printed back as JSON, which
                // is the form RSAKey.parse takes.
                val encValue = JsonParser.parseString(encKeyJson).toString()
                val encryptionKey = RSAKey.parse(encValue)
                val jweObject = JWEObject(header, payload)
                // RSA-OAEP-256 wraps a random content key with the public key, and A256CBC-HS512
                // encrypts the payload with that content key, so only the holder of the matching
                // private key can read the request.
                jweObject.encrypt(RSAEncrypter(encryptionKey))
                // serialize gives the compact form: five base64url parts joined by dots.
                Pair(jweObject.serialize(), null)
            } else {
                Pair(null, AKEvents.FailedEncryptData)
            }
        } catch (e: Exception) {
            Pair(null, AKEvents.FailedEncryptData)
        }
    } else {
        try {
            // Bundled public encryption key used when not started in DEFAULT mode
            val localKeys =
                " { \"keys\":[{\"kty\":\"RSA\",\"n\":\"lVdmtfDDBbmB85UGwZI2ka4xnGF3EJW-GEcXu-MeKuHFBo7J0cslmgXA-Q4Ey-uObj8SF-ajmM15tAJRemjL84K3IrNFRa-gAQcwWkegiVNAqkZd6_Ykz6rva32fLgTIeHBsYDD_1A-nJoNerVheHLVtgLOBoigonRAb1sFcAEWG-rm1nG3aSCLRjLAnvOvDAGh4DJO8l_AYk5OLMCpAi9SxK9V5sHMjCYbaG5d0JHbxpo9zKV_kK2GgiTHRu8RgrlFGqvu6gyMTAU3Gcs_2UQqYeJyFPtmzMAJ9K640aarCfe3J8qCrTcOC3McA-EyEvBmyWTXUPGDwp9WyNABHLQ\",\"e\":\"AQEB\",\"kid\":\"11737abe0db95994c361a51835d400e09e34b039711a52654d41d71ed4f6485d\",\"use\":\"enc\",\"alg\":\"RSA-OAEP-256\"}]}"
            val header =
                JWEHeader(
                    JWEAlgorithm.RSA_OAEP_256,
                    com.nimbusds.jose.EncryptionMethod.A256CBC_HS512
                )
            val payload = Payload(request)
            val clientKeyResponse = Gson()
                .fromJson(localKeys.toString(), AKAuthKeysResponse::class.java)
            val encKey = (clientKeyResponse.keys as ArrayList<LinkedTreeMap<*, *>>).first { it["use"] == "enc" }
            val encKeyJson = encKey.toString()
            if (encKeyJson.isNotEmpty()) {
                val encValue = JsonParser.parseString(encKeyJson).toString()
                val encryptionKey = RSAKey.parse(encValue)
                val jweObject = JWEObject(header, payload)
                jweObject.encrypt(RSAEncrypter(encryptionKey))
                Pair(jweObject.serialize(), null)
            } else {
                Pair(null, AKEvents.FailedEncryptData)
            }
        } catch (e: Exception) {
            Pair(null, AKEvents.FailedEncryptData)
        }
    }
}

/**
 * Returns (false, NoSignatureSDK) for an empty signature. A failed verification or any exception
 * gives (false, InvalidSignatureSDK). A verified signature gives (true, null) when package and
 * type match, else (false, InvalidApplicationId).
 */
fun verifySignature(): Pair<Boolean, AKEvents?> {
    return if (AKCore.signature.isNotEmpty()) {
        try {
            val applicationId = AKCore.applicationContext.packageName
            // The token is parsed before the key fetch, so a malformed signature is rejected
            // without a network call.
            val signedPayload = SignedJWT.parse(AKCore.signature)
            var jksBody = ""
            // Blocks the caller until FetchSdkKey returns the JWK set text.
            runBlocking(Dispatchers.IO) { jksBody = FetchSdkKey().invoke() }
            val jksSdk =
                Gson().fromJson(jksBody, AKAuthKeysResponse::class.java)
            // Only the first key marked "sig" is tried, so a token signed with any other key in
            // the set fails verification.
            val sdkKey = (jksSdk.keys as ArrayList<LinkedTreeMap<*, *>>).first { it["use"] == "sig" }
            val verifierValue = JsonParser.parseString(sdkKey.toString()).toString()
            val key: RSAKey = RSAKey.parse(verifierValue)
            val verifier = RSASSAVerifier(key)
            if (signedPayload.verify(verifier)) {
                val payload: Map<String, Any> = signedPayload.payload.toJSONObject()
                // A missing or non-string claim throws here and ends as InvalidSignatureSDK, not
                // InvalidApplicationId.
                val identifier = payload["identifier"] as String
                val type = payload["type"] as String
                // The signature must be issued for this application's package on Android
                val returnValue: Boolean = identifier == applicationId && type == "android"
                // For example, a token whose identifier equals the package name but whose type is
                // "ios" yields (false, InvalidApplicationId).
                val message: AKEvents? = when (returnValue) {
                    true -> null
                    else -> AKEvents.InvalidApplicationId
                }
                // A signature issued for another application does not pass.
                Pair(returnValue, message)
            } else {
                Pair(false, AKEvents.InvalidSignatureSDK)
            }
        } catch (e: Exception) {
            Pair(false, AKEvents.InvalidSignatureSDK)
        }
    } else Pair(false, AKEvents.NoSignatureSDK)
}
}
