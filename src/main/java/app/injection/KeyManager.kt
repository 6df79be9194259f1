package app.injection

import app.cache.entity.PropertyItem
import app.components.ComponentFactory
import app.contract.Callback
import app.database.DatabaseProvider
import com.belrelio.core.init.AKCore

object KeyManager {

    lateinit var propertyItem: Callback

    /**
     * Injection runs on first access to KeyManager and fills propertyItem, which every method
     * needs.
     */
    init {
        (ComponentFactory
        .builder()
        .databaseProvider(DatabaseProvider(AKCore.applicationContext))
        .build())
        .inject(this)
    }

    // Every caller resets the key: the stored value is removed.
    suspend fun saveKey(key: String) {
        propertyItem.deleteProperty(key)
    }

    // Hands the first stored item for the key to the callback, or null if there is none.
    suspend fun loadKey(key: String, callback: (PropertyItem?) -> Unit) {
        val items = propertyItem.findProperty(key)
        // When several items match the key, only the first reaches the callback.
        if (items.isNotEmpty()) {
            callback(items[0])
        } else {
            callback(null)
        }
    }

    suspend fun saveData(item : PropertyItem) {
        propertyItem.saveProperty(item)
    }
}
