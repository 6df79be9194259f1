package app.database;

import app.auth.flow.InstanceStartRequester;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CacheFactory implements Factory<InstanceStartRequester> {
    public static InstanceStartRequester provideCache(ProvidersModule module) {
        // This throws a NullPointerException on a null module. Each call constructs a fresh
        // InstanceStartRequester, with nothing cached.
        module.getClass();
        return (InstanceStartRequester) Preconditions.checkNotNullFromProvides(ProvidersModule.provideInstanceStartRequester());
    }
}
