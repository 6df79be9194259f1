package com.belrelio.core.core.database

import androidx.room.RoomDatabase
import app.cache.property.PropertyDao

abstract class CoreRoomDB : RoomDatabase() {

    abstract fun getDao(): PropertyDao

    companion object {
        // Shared database instance
        @Volatile
        var INSTANCE: CoreRoomDB? = null
    }
}
