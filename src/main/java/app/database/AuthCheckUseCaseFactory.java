/*
 * Supplies AuthCheckUseCase through a static method on this abstract class; a null from the
 * module's provider is rejected with a NullPointerException rather than injected.
 */
package app.database;

import app.auth.flow.AuthCheckUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class AuthCheckUseCaseFactory implements Factory<AuthCheckUseCase> {
    public static AuthCheckUseCase provideAuthCheckUseCase(ProvidersModule module) {
        // This throws a NullPointerException on a null module. A new AuthCheckUseCase is returned
        // on every call.
        module.getClass();
        return Preconditions.checkNotNullFromProvides(ProvidersModule.provideAuthCheckUseCase());
    }
}
