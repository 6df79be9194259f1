/*
 * Returns the value loadKey's callback has written by the time loadKey returns; a callback that
 * runs later changes nothing.
 */
package app.keys

import app.injection.KeyManager

/**
 * The stored client key set (PUBLIC_KEY_CLIENT), or "" when none is stored.
 */
class FetchClientKey {
    suspend operator fun invoke(): String {
        var keys = ""
        KeyManager.loadKey("PUBLIC_KEY_CLIENT") { keys = it?.value ?: "" }
        return keys
    }
}
