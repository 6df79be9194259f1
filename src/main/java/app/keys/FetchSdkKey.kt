/*
 * loadKey's callback writes the local, which is returned once loadKey completes.
 */
package app.keys

import app.injection.KeyManager

/**
 * The stored SDK key set (PUBLIC_KEY_SDK), or "" when none is stored.
 */
class FetchSdkKey {
    suspend operator fun invoke(): String {
        var keys = ""
        KeyManager.loadKey("PUBLIC_KEY_SDK") { keys = it?.value ?: "" }
        return keys
    }
}
