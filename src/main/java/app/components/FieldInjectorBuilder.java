/*
 * Builds a FieldInjector from an explicitly set ProvidersModule, or from a new default
 * ProvidersModule when providersModule was never called; a null argument is rejected when it is
 * set.
 */
package app.components;

import dagger.internal.Preconditions;

import app.database.ProvidersModule;

public final class FieldInjectorBuilder {
    public ProvidersModule module;

    public FieldInjectorBuilder providersModule(ProvidersModule providersModule) {
        this.module = Preconditions.checkNotNull(providersModule);
        return this;
    }

    public FieldInjector build() {
        if (this.module == null) {
            this.module = new ProvidersModule();
        }
        return new FieldInjector(this.module);
    }
}
