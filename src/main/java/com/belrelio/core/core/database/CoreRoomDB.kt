/*
 * Room database exposing a PropertyDao, built lazily once as a process-wide instance through
 * getInstance.
 */
package com.belrelio.core.core.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.cache.property.PropertyDao

abstract class CoreRoomDB : RoomDatabase() {

    abstract fun getDao(): PropertyDao

    companion object {
        // Shared database instance
        @Volatile
        var INSTANCE: CoreRoomDB? = null

        fun getInstance(context: Context): CoreRoomDB =
            INSTANCE ?: synchronized(this) {
                // Checked again inside the lock so that two threads racing past the first check
                // build only one database; the application context keeps no activity alive.
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, CoreRoomDB::class.java, "core_room_db")
                    .build().also { INSTANCE = it }
            }
    }
}
