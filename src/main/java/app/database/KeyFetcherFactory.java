/*
 * Static provider for the Listener binding; the module is only checked, and a null from
 * provideKeyFetcher throws a NullPointerException through checkNotNullFromProvides.
 */
package app.database;

import app.contract.Listener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class KeyFetcherFactory implements Factory<Listener> {
    public static Listener provideKeyFetcher(ProvidersModule module) {
        // A null module fails here. The returned KeyFetcher is exposed as a Listener.
        module.getClass();
        return Preconditions.checkNotNullFromProvides(ProvidersModule.provideKeyFetcher());
    }
}
