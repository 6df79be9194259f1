package app.factories

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object ValidationUtils {
    fun isValidUrl(url: String): Boolean = url.toHttpUrlOrNull() != null

    /**
     * The allowed packages are kept encoded outside this tree, so no package is allowed here and
     * a full-URL account is refused.
     */
    fun decodeAllowedPackages(): List<String> = emptyList()
}
