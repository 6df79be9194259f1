/*
 * Runs insert, lookup by name and delete by name on the properties_entity table through Room's
 * coroutine executor, with each result delivered through the given Continuation. The constructor
 * builds the database handle and two shared statement helpers, and the callable objects read them
 * back from this instance's public fields. This gives every callable the same statement cache.
 */
package app.cache.property;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.cache.entity.PropertyItem;
import java.util.List;

import com.belrelio.core.core.database.CoreRoomDB;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of the properties DAO for the 'properties_entity' table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PropertyDao_Impl implements PropertyDao {
    public final RoomDatabase database;

    public final PropertyInsertAdapter insertAdapter;

    public final PropertyDeleteStatement deleteStatement;

    public PropertyDao_Impl(CoreRoomDB db) {
        this.database = db;
        this.insertAdapter = new PropertyInsertAdapter(db);
        this.deleteStatement = new PropertyDeleteStatement(db);
    }

    public final Object insert(PropertyItem item, Continuation<? super Unit> continuation) {
        // Passing true runs the callable in a transaction context; the callable also opens its own
        // explicit transaction.
        return CoroutinesRoom.execute(this.database, true, new PropertyInsertCallable(this, item), continuation);
    }

    public final Object queryByName(String str, Continuation<? super List<PropertyItem>> continuation) {
        final String _sql = "SELECT * FROM properties_entity WHERE name = ?";
        // The statement is acquired here, but PropertyQueryCallable releases it after closing its
        // cursor, so ownership passes with it. A null name binds SQL NULL, and name = NULL never
        // matches, so the result is an empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (str == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, str);
        }
        // Passing false means a plain read with no transaction, and the cancellation signal lets a
        // cancelled coroutine abort the running query.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), new PropertyQueryCallable(this, _statement), continuation);
    }

    public final Object deleteByName(String str, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new PropertyDeleteCallable(this, str), continuation);
    }
}
