package app.database;

import app.auth.flow.AuthCheckUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SessionFactory implements Factory<AuthCheckUseCase> {
    public static AuthCheckUseCase provideSession(ProvidersModule module) {
        // This throws a NullPointerException on a null module. A new AuthCheckUseCase is returned
        // on every call.
        module.getClass();
        return (AuthCheckUseCase) Preconditions.checkNotNullFromProvides(ProvidersModule.provideAuthCheckUseCase());
    }
}
