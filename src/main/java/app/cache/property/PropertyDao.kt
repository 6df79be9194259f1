/*
 * Stores property items, finds them by name as a list of all matches, and deletes them by name;
 * every call suspends.
 */
package app.cache.property

import app.cache.entity.PropertyItem

/**
 * Data Access Object for Properties DB.
 */
interface PropertyDao {
    suspend fun insert(item: PropertyItem)

    suspend fun queryByName(str: String): List<PropertyItem>

    suspend fun deleteByName(str: String)
}
