/*
 * Provides InstanceProcessUseCase to the injector; a null from the module's static provider makes
 * checkNotNullFromProvides throw a NullPointerException instead of returning.
 */
package app.database;

import app.auth.flow.InstanceProcessUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class InstanceProcessUseCaseFactory implements Factory<InstanceProcessUseCase> {
    public static InstanceProcessUseCase provideInstanceProcessUseCase(ProvidersModule module) {
        // A null module fails here. A new InstanceProcessUseCase is built on every call.
        module.getClass();
        return Preconditions.checkNotNullFromProvides(ProvidersModule.provideInstanceProcessUseCase());
    }
}
