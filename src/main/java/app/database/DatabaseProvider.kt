/*
 * Gives access to the Room database, its property DAO and a property repository. Only
 * getRoomDatabase needs the stored context; the companion functions are static, and
 * createPropertyRepository returns a new object on each call.
 */
package app.database

import android.content.Context
import app.auth.storage.PropertyRepositoryImpl
import app.cache.property.PropertyDao
import com.belrelio.core.core.database.CoreRoomDB

class DatabaseProvider(private val context: Context) {

    fun getRoomDatabase(): CoreRoomDB {
        return CoreRoomDB.getInstance(context)
    }

    companion object {
        @JvmStatic
        fun getDao(coreRoomDatabase: CoreRoomDB): PropertyDao {
            return coreRoomDatabase.getDao()
        }
        @JvmStatic
        fun createPropertyRepository(

        ): PropertyRepositoryImpl {
            return PropertyRepositoryImpl()
        }
    }
}
