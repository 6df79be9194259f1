/*
 * Gives Room's open helper the version-1 schema. It creates the properties_entity table keyed on
 * name, along with Room's master table, and drops that table on destructive migration. On open it
 * checks the on-disk table against the expected shape. Each lifecycle hook also forwards the
 * database to the callback lists held by CoreRoomDB_Impl, which are reached through that class's
 * static accessors.
 */
package app.cache.schema;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.belrelio.core.core.database.CoreRoomDB_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Creates, drops and validates the schema of version 1 of the core database.
 */
public final class PropertiesOpenHelperDelegate extends RoomOpenHelper.Delegate {
  public final CoreRoomDB_Impl database;

  public PropertiesOpenHelperDelegate(CoreRoomDB_Impl database) {
    // 1 is the schema version that the open helper compares with the version stored in the
    // database file.
    super(1);
    this.database = database;
  }

  @Override
  public final void createAllTables(SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `properties_entity` (`name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`name`))");
    db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // Room's master table keeps an identity hash in a fixed row, and Room compares it on later
    // opens to detect a schema that no longer matches.
    db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd7adf49deb98db8b06ef01569bf51d13')");
  }

  @Override
  public final void dropAllTables(SupportSQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS `properties_entity`");
    // Callbacks run only when the list exists, and each receives onDestructiveMigration after the
    // table has already been dropped.
    if (CoreRoomDB_Impl.callbacksForDropCheck(this.database) != null) {
      for (int i = 0, size = CoreRoomDB_Impl.callbacksForDropCount(this.database).size(); i < size; i++) {
        CoreRoomDB_Impl.callbacksForDrop(this.database).get(i).onDestructiveMigration(db);
      }
    }
  }

  @Override
  public final void onCreate(SupportSQLiteDatabase db) {
    if (CoreRoomDB_Impl.callbacksForCreateCheck(this.database) != null) {
      for(int i = 0, size = CoreRoomDB_Impl.callbacksForCreateCount(this.database).size(); i < size; i++) {
        CoreRoomDB_Impl.callbacksForCreate(this.database).get(i).onCreate(db);
      }
    }
  }

  @Override
  public final void onOpen(SupportSQLiteDatabase db) {
    // Attach the opened database and start invalidation tracking before notifying callbacks.
    CoreRoomDB_Impl.setDatabase(this.database, db);
    CoreRoomDB_Impl.initInvalidationTracker(this.database, db);
    if (CoreRoomDB_Impl.callbacksForOpenCheck(this.database) != null) {
      for (int i = 0, size = CoreRoomDB_Impl.callbacksForOpenCount(this.database).size(); i < size; i++) {
        CoreRoomDB_Impl.callbacksForOpen(this.database).get(i).onOpen(db);
      }
    }
  }

  @Override
  public final void onPostMigrate(SupportSQLiteDatabase db) {}

  @Override
  public final void onPreMigrate(SupportSQLiteDatabase db) {
    // Before any migration runs, Room's full-text-search sync triggers are dropped.
    DBUtil.dropFtsSyncTriggers(db);
  }

  @Override
  public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
    // Expected columns: name is TEXT NOT NULL at primary-key position 1, and value is TEXT NOT
    // NULL with position 0, meaning it is not part of the key. No foreign keys are expected.
    HashMap<String, TableInfo.Column> hashMap = new HashMap<>(2);
    hashMap.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, 1));
    hashMap.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
    final HashSet<TableInfo.ForeignKey> hashSet = new HashSet<>(0);
    final HashSet<TableInfo.Index> hashSet1 = new HashSet<>(0);
    final TableInfo _info1 = new TableInfo("properties_entity", hashMap, hashSet, hashSet1);
    final TableInfo _info2 = TableInfo.read(db, "properties_entity");
    // On a mismatch the result is marked invalid, with a message listing the expected and found
    // table info, and the open helper treats this as a failed open.
    if (!_info1.equals(_info2)) {
      return new RoomOpenHelper.ValidationResult(false, "properties_entity(com.belrelio.core.data.database.entity.PropertyItem).\n Expected:\n" + _info1 + "\n Found:\n" + _info2);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }
}
