package app.database;

import app.auth.flow.AuthUseCase2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class LoggerFactory implements Factory<AuthUseCase2> {
    public static AuthUseCase2 provideLogger(ProvidersModule module) {
        // A null module fails here. A new AuthUseCase2 is built on every call.
        module.getClass();
        return (AuthUseCase2) Preconditions.checkNotNullFromProvides(ProvidersModule.provideAuthUseCase2());
    }
}
