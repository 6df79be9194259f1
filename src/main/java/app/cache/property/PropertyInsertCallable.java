/*
 * Writes one PropertyItem through the DAO's shared insert adapter inside an explicit transaction,
 * as the body run by PropertyDao_Impl.insert.
 */
package app.cache.property;

import app.cache.entity.PropertyItem;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Inserts a property into the 'properties_entity' table inside a transaction.
 */
@SuppressWarnings("unchecked")
public final class PropertyInsertCallable implements Callable<Unit> {
    public final PropertyDao_Impl dao;

    public PropertyInsertCallable(PropertyDao_Impl dao, PropertyItem item) {
        this.dao = dao;
        this.item = item;
    }

    public final PropertyItem item;

    @Override
    public final Unit call() {
        // endTransaction in the finally block commits only if setTransactionSuccessful ran; an
        // exception from the insert rolls back and propagates to the caller.
        this.dao.database.beginTransaction();
        try {
            this.dao.insertAdapter.insert(item);
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
