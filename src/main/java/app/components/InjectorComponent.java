/*
 * Holds two lazily created, cached providers built from a DatabaseProvider and uses them to inject
 * a Callback into KeyManager and a PropertyDao into PropertyRepositoryImpl. initialize runs from
 * the constructor, so both providers exist before any inject call.
 */
package app.components;

import dagger.internal.DoubleCheck;

import app.auth.storage.PropertyRepositoryImpl;
import app.auth.storage.PropertyRepositoryImpl_MembersInjector;
import app.cache.property.PropertyDao;
import app.contract.Callback;
import app.database.DatabaseFactory;
import app.database.DatabaseProvider;
import app.database.PropertyDaoFactory;
import app.database.PropertyRepositoryFactory;
import app.injection.KeyManager;
import app.injection.KeyManager_MembersInjector;

import javax.inject.Provider;

public final class InjectorComponent {
    public Provider callbackProvider;
    public Provider propertyDaoProvider;

    public void inject(KeyManager keyManager) {
        KeyManager_MembersInjector.injectPropertyItem(keyManager, (Callback) callbackProvider.get());
    }

    public void inject(PropertyRepositoryImpl propertyRepositoryImpl) {
        PropertyRepositoryImpl_MembersInjector.injectPropertyItemDao(propertyRepositoryImpl, (PropertyDao) propertyDaoProvider.get());
    }

    public InjectorComponent(DatabaseProvider databaseProvider) {
        initialize(databaseProvider);
    }

    /**
     * The int argument is ignored; this constructor only delegates.
     */
    public InjectorComponent(DatabaseProvider databaseProvider, int i) {
        this(databaseProvider);
    }

    public void initialize(DatabaseProvider databaseProvider) {
        this.callbackProvider = DoubleCheck.provider(PropertyRepositoryFactory.create(databaseProvider));
        // The database provider is also wrapped in DoubleCheck, so the DAO factory sees one
        // database instance per component; DoubleCheck creates each value on its first get() and
        // reuses it afterwards.
        this.propertyDaoProvider = DoubleCheck.provider(PropertyDaoFactory.create(databaseProvider, DoubleCheck.provider(DatabaseFactory.create(databaseProvider))));
    }
}
