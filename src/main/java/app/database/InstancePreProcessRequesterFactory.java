/*
 * Provides InstancePreProcessRequester to the injector through a static method on this abstract
 * class; the provider's result passes through checkNotNullFromProvides, so a null never reaches an
 * injected field.
 */
package app.database;

import app.auth.flow.InstancePreProcessRequester;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class InstancePreProcessRequesterFactory implements Factory<InstancePreProcessRequester> {
    public static InstancePreProcessRequester provideInstancePreProcessRequester(ProvidersModule module) {
        // A null module fails fast here. Each call returns a newly constructed
        // InstancePreProcessRequester.
        module.getClass();
        return Preconditions.checkNotNullFromProvides(ProvidersModule.provideInstancePreProcessRequester());
    }
}
