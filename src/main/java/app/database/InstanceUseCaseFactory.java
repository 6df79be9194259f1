/*
 * Supplies InstanceUseCase to the injector through a static method; a null returned by
 * ProvidersModule.provideInstanceUseCase throws a NullPointerException from
 * checkNotNullFromProvides.
 */
package app.database;

import app.auth.flow.InstanceUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class InstanceUseCaseFactory implements Factory<InstanceUseCase> {
    public static InstanceUseCase provideInstanceUseCase(ProvidersModule module) {
        // This throws a NullPointerException on a null module. Each call returns a new
        // InstanceUseCase.
        module.getClass();
        return Preconditions.checkNotNullFromProvides(ProvidersModule.provideInstanceUseCase());
    }
}
