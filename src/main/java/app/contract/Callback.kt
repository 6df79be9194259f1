/*
 * Declares suspending save, find-by-name and delete-by-name operations on stored property items;
 * find returns every match.
 */
package app.contract

import app.cache.entity.PropertyItem

/**
 * InjectorComponent casts callbackProvider's value to this type.
 */
interface Callback {
    suspend fun saveProperty(property: PropertyItem)

    suspend fun findProperty(name: String): List<PropertyItem>

    suspend fun deleteProperty(name: String)
}
