/*
 * Deletes the properties_entity rows whose name equals the given string, as the body run by
 * PropertyDao_Impl.deleteByName.
 */
package app.cache.property;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Deletes a property from the 'properties_entity' table by name inside a transaction.
 */
@SuppressWarnings("unchecked")
public final class PropertyDeleteCallable implements Callable<Unit> {
    public PropertyDeleteCallable(PropertyDao_Impl dao, String str) {
        this.dao = dao;
        this.name = str;
    }

    public final PropertyDao_Impl dao;

    public final String name;

    @Override
    public final Unit call() {
        // The shared DELETE statement is borrowed here and must be handed back through release in
        // the finally block, even when the update throws. A null name binds NULL, which matches no
        // row.
        SupportSQLiteStatement _stmt = this.dao.deleteStatement.acquire();
        if (this.name == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, this.name);
        }
        // endTransaction commits only if setTransactionSuccessful was reached, so an exception
        // from the delete rolls it back and propagates.
        this.dao.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
            this.dao.deleteStatement.release(_stmt);
        }
    }
}
