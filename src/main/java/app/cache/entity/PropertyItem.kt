/*
 * Holds one name and value pair, both non-null strings.
 */
package app.cache.entity

data class PropertyItem(
    val name: String,
    val value: String
)
