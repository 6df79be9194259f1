package app.components;

import dagger.internal.Preconditions;

import app.database.DatabaseProvider;

public final class ComponentBuilder {
    public DatabaseProvider module;

    public ComponentBuilder databaseProvider(DatabaseProvider databaseProvider) {
        this.module = Preconditions.checkNotNull(databaseProvider);
        return this;
    }

    public InjectorComponent build() {
        // build() throws IllegalStateException if databaseProvider was never called; unlike
        // FieldInjectorBuilder there is no default module.
        Preconditions.checkBuilderRequirement(this.module, DatabaseProvider.class);
        return new InjectorComponent(this.module, 0);
    }
}
