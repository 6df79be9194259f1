/*
 * Provides InstanceEndRequester for injection: the module is only checked, the ProvidersModule
 * provider builds the object, and a null result fails with a NullPointerException.
 */
package app.database;

import app.auth.flow.InstanceEndRequester;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class InstanceEndRequesterFactory implements Factory<InstanceEndRequester> {
    public static InstanceEndRequester provideInstanceEndRequester(ProvidersModule module) {
        // A null module fails fast here. The InstanceEndRequester is created fresh on each call,
        // with no caching.
        module.getClass();
        return Preconditions.checkNotNullFromProvides(ProvidersModule.provideInstanceEndRequester());
    }
}
