/*
 * Loads the BEARER_TOKEN key into the shared reference, or stores an empty string when it is
 * absent.
 */
package app.fileviewer

import app.injection.KeyManager
import kotlin.jvm.internal.Ref

internal suspend fun fetchBearerToken(token: Ref.ObjectRef<String>) {
    KeyManager
        .loadKey("BEARER_TOKEN")
        { propertyItem ->
            token.element = propertyItem?.value ?: ""
        }
}
