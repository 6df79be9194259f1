/*
 * Binds a PropertyItem's name and value into an INSERT OR REPLACE statement so that
 * PropertyInsertCallable can write one row.
 */
package app.cache.property;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.entity.PropertyItem;

import com.belrelio.core.core.database.CoreRoomDB;

/**
 * Inserts or replaces rows of the 'properties_entity' table.
 */
public final class PropertyInsertAdapter extends EntityInsertionAdapter<PropertyItem> {
    public PropertyInsertAdapter(CoreRoomDB database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // Because name is the primary key, inserting an existing name replaces that row's value
        // instead of failing.
        return "INSERT OR REPLACE INTO `properties_entity` (`name`,`value`) VALUES (?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, PropertyItem value) {
        // Null fields are bound as SQL NULL, yet the table created in PropertiesOpenHelperDelegate
        // declares both columns NOT NULL.
        if (value.getName() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.getName());
        }
        if (value.getValue() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.getValue());
        }
    }
}
