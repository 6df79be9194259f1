/*
 * Builds the Room database over the single table properties_entity. createOpenHelper wires a
 * RoomOpenHelper whose delegate lives in another package, and that delegate reaches RoomDatabase's
 * protected state through the static accessors at the end. getDao lazily creates the one
 * PropertyDao this database hands out, and clearAllTables empties the table and compacts the file.
 */
package com.belrelio.core.core.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.cache.property.PropertyDao;
import app.cache.property.PropertyDao_Impl;
import app.cache.schema.PropertiesOpenHelperDelegate;

import java.util.HashMap;
import java.util.List;

/**
 * Room implementation of CoreRoomDB, found by Room.databaseBuilder through its _Impl name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CoreRoomDB_Impl extends CoreRoomDB {
    // Volatile so that the unlocked read in getDao sees a fully constructed DAO published by
    // another thread.
    private volatile PropertyDao _propertyDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The same schema identity hash is passed as both current and legacy hash. RoomOpenHelper
        // checks it against the hash stored in the database file when opening.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new PropertiesOpenHelperDelegate(this), "d7adf49deb98db8b06ef01569bf51d13", "d7adf49deb98db8b06ef01569bf51d13");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views, just one tracked table, so observers are invalidated only
        // by writes to properties_entity.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "properties_entity");
    }

    @Override
    public final void clearAllTables() {
        // Room throws here when called on the main thread, unless the builder allowed main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `properties_entity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends, whether it committed or not. The checkpoint moves
            // WAL pages into the main file, and VACUUM is skipped while an outer transaction is
            // open, because SQLite refuses it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final PropertyDao getDao() {
        // Double-checked locking: the common path returns without locking, and the synchronized
        // block ensures only one PropertyDao_Impl is ever created.
        if (_propertyDao != null) {
            return _propertyDao;
        }
        synchronized (this) {
            if (_propertyDao == null) {
                _propertyDao = new PropertyDao_Impl(this);
            }
            return _propertyDao;
        }
    }

    // Accessors for PropertiesOpenHelperDelegate, which lives in another package and so cannot
    // reach RoomDatabase's protected members itself.
    public static List<? extends RoomDatabase.Callback> callbacksForCreateCheck(CoreRoomDB_Impl db) {
        // All nine callback accessors return the same mCallbacks list itself, not a copy.
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> callbacksForCreateCount(CoreRoomDB_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> callbacksForCreate(CoreRoomDB_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> callbacksForDropCheck(CoreRoomDB_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> callbacksForDropCount(CoreRoomDB_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> callbacksForDrop(CoreRoomDB_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> callbacksForOpenCheck(CoreRoomDB_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> callbacksForOpenCount(CoreRoomDB_Impl db) {
        return db.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> callbacksForOpen(CoreRoomDB_Impl db) {
        return db.mCallbacks;
    }

    public static void setDatabase(CoreRoomDB_Impl db, SupportSQLiteDatabase database) {
        db.mDatabase = database;
    }

    public static void initInvalidationTracker(CoreRoomDB_Impl db, SupportSQLiteDatabase database) {
        db.internalInitInvalidationTracker(database);
    }
}
