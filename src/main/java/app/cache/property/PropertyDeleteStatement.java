/*
 * Holds the reusable DELETE-by-name statement that PropertyDeleteCallable acquires, binds at
 * parameter 1 and releases.
 */
package app.cache.property;

import androidx.room.SharedSQLiteStatement;

import com.belrelio.core.core.database.CoreRoomDB;

public final class PropertyDeleteStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM properties_entity WHERE name =?";
    }

    public PropertyDeleteStatement(CoreRoomDB database) {
        super(database);
    }
}
