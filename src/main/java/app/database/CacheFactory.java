package app.database;

import app.auth.flow.InstanceStatusRequester;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CacheFactory implements Factory<InstanceStatusRequester> {
    public static InstanceStatusRequester provideCache(ProvidersModule module) {
        // This throws a NullPointerException on a null module. Each call constructs a fresh
        // InstanceStatusRequester, with nothing cached.
        module.getClass();
        return (InstanceStatusRequester) Preconditions.checkNotNullFromProvides(ProvidersModule.provideInstanceStatusRequester());
    }
}
