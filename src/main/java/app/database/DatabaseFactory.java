/*
 * Provides the CoreRoomDB by asking DatabaseProvider on every get call, without caching anything
 * here. A null from the provider throws instead of being injected.
 */
package app.database;

import com.belrelio.core.core.database.CoreRoomDB;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseFactory implements Factory<CoreRoomDB> {
    public DatabaseFactory(DatabaseProvider module) {
        this.module = module;
    }

    public final DatabaseProvider module;

    @Override
    public CoreRoomDB get() {
        return Preconditions.checkNotNullFromProvides(this.module.getRoomDatabase());
    }

    public static DatabaseFactory create(DatabaseProvider module) {
        return new DatabaseFactory(module);
    }
}
