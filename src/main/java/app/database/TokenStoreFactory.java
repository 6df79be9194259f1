package app.database;

import app.auth.flow.InstanceEndRequester;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class TokenStoreFactory implements Factory<InstanceEndRequester> {
    public static InstanceEndRequester provideTokenStore(ProvidersModule module) {
        // A null module fails fast here. The InstanceEndRequester is created fresh on each call,
        // with no caching.
        module.getClass();
        return (InstanceEndRequester) Preconditions.checkNotNullFromProvides(ProvidersModule.provideInstanceEndRequester());
    }
}
