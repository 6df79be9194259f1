package app.database;

import app.auth.flow.InstanceParamsRequester;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class KeyStoreFactory implements Factory<InstanceParamsRequester> {
    public static InstanceParamsRequester provideKeyStore(ProvidersModule module) {
        // This throws a NullPointerException on a null module. Each call constructs a new
        // InstanceParamsRequester.
        module.getClass();
        return (InstanceParamsRequester) Preconditions.checkNotNullFromProvides(ProvidersModule.provideInstanceParamsRequester());
    }
}
