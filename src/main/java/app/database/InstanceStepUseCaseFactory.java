/*
 * Provides InstanceStepUseCase for injection; only the module reference is checked, and
 * checkNotNullFromProvides turns a null provider result into a NullPointerException.
 */
package app.database;

import app.auth.flow.InstanceStepUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class InstanceStepUseCaseFactory implements Factory<InstanceStepUseCase> {
    public static InstanceStepUseCase provideInstanceStepUseCase(ProvidersModule module) {
        // A null module fails fast here. A new InstanceStepUseCase is created on every call.
        module.getClass();
        return Preconditions.checkNotNullFromProvides(ProvidersModule.provideInstanceStepUseCase());
    }
}
