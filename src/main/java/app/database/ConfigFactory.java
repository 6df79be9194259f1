package app.database;

import app.auth.flow.InstancePreProcessRequester;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ConfigFactory implements Factory<InstancePreProcessRequester> {
    public static InstancePreProcessRequester provideConfig(ProvidersModule module) {
        // A null module fails fast here. Each call returns a newly constructed
        // InstancePreProcessRequester.
        module.getClass();
        return (InstancePreProcessRequester) Preconditions.checkNotNullFromProvides(ProvidersModule.provideInstancePreProcessRequester());
    }
}
