/*
 * Provides the property storage Callback on demand. create or the constructor keeps the
 * DatabaseProvider, and each get call checks it and asks the static createPropertyRepository for
 * the repository. Nothing is cached here, so whether get returns the same repository each time
 * depends on createPropertyRepository.
 */
package app.database;

import app.contract.Callback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PropertyRepositoryFactory implements Factory<Callback> {
    public PropertyRepositoryFactory(DatabaseProvider module) {
        this.module = module;
    }

    public final DatabaseProvider module;

    @Override
    public Callback get() {
        // This fails fast with a NullPointerException when the module is null.
        // createPropertyRepository itself is static.
        this.module.getClass();
        // A null repository from createPropertyRepository raises a NullPointerException here.
        return Preconditions.checkNotNullFromProvides(DatabaseProvider.createPropertyRepository());
    }

    public static PropertyRepositoryFactory create(DatabaseProvider module) {
        return new PropertyRepositoryFactory(module);
    }
}
