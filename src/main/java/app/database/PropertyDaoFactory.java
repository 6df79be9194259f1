/*
 * Builds the PropertyDao by first pulling a CoreRoomDB from its provider and then passing it to
 * the static DatabaseProvider.getDao. A null DAO throws instead of being injected.
 */
package app.database;

import com.belrelio.core.core.database.CoreRoomDB;

import app.cache.property.PropertyDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PropertyDaoFactory implements Factory<PropertyDao> {
    public PropertyDaoFactory(DatabaseProvider module, Provider<CoreRoomDB> database) {
        this.module = module;
        this.database = database;
    }

    public final DatabaseProvider module;

    public final Provider<CoreRoomDB> database;

    @Override
    public PropertyDao get() {
        CoreRoomDB db = this.database.get();
        // Only a null check: getClass throws NullPointerException when module is null. It runs
        // after the database has already been fetched.
        this.module.getClass();
        return Preconditions.checkNotNullFromProvides(DatabaseProvider.getDao(db));
    }

    public static PropertyDaoFactory create(DatabaseProvider module, Provider<CoreRoomDB> database) {
        return new PropertyDaoFactory(module, database);
    }
}
