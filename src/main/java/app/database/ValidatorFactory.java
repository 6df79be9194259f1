package app.database;

import app.auth.flow.InstanceStepUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ValidatorFactory implements Factory<InstanceStepUseCase> {
    public static InstanceStepUseCase provideValidator(ProvidersModule module) {
        // A null module fails fast here. A new InstanceStepUseCase is created on every call.
        module.getClass();
        return (InstanceStepUseCase) Preconditions.checkNotNullFromProvides(ProvidersModule.provideInstanceStepUseCase());
    }
}
