/*
 * Stores, looks up and removes PropertyItem records by name through an injected PropertyDao, with
 * each Callback suspend method delegating straight to one DAO call.
 */
package app.auth.storage

import app.cache.entity.PropertyItem
import app.cache.property.PropertyDao
import app.components.ComponentFactory
import app.contract.Callback
import app.database.DatabaseProvider
import com.belrelio.core.init.AKCore
import javax.inject.Inject

class PropertyRepositoryImpl : Callback {
    @Inject
    lateinit var propertyItemDao: PropertyDao

    /**
     * Injection has to run during construction, because every method reads the lateinit DAO and
     * would throw if it were still unset.
     */
    init {
        ComponentFactory.builder().databaseProvider(DatabaseProvider(AKCore.applicationContext)).build().inject(this)
    }

    suspend override fun saveProperty(property: PropertyItem) {
        propertyItemDao.insert(property)
    }

    suspend override fun findProperty(name: String): List<PropertyItem> =
        propertyItemDao.queryByName(name)

    suspend override fun deleteProperty(name: String) {
        propertyItemDao.deleteByName(name)
    }
}
