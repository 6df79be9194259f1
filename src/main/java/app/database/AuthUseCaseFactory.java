/*
 * Supplies AuthUseCase to the injector; the result must be non-null, or checkNotNullFromProvides
 * throws a NullPointerException before anything is injected.
 */
package app.database;

import app.auth.flow.AuthUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class AuthUseCaseFactory implements Factory<AuthUseCase> {
    public static AuthUseCase provideAuthUseCase(ProvidersModule module) {
        // This throws a NullPointerException on a null module. The provider method is static and
        // ignores the module.
        module.getClass();
        return Preconditions.checkNotNullFromProvides(ProvidersModule.provideAuthUseCase());
    }
}
