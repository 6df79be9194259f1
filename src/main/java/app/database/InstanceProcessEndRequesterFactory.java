/*
 * Provides InstanceProcessEndRequester for injection through a static method; the module argument
 * is only checked, and a null returned by the module's provider throws a NullPointerException from
 * checkNotNullFromProvides.
 */
package app.database;

import app.auth.flow.InstanceProcessEndRequester;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class InstanceProcessEndRequesterFactory implements Factory<InstanceProcessEndRequester> {
    public static InstanceProcessEndRequester provideInstanceProcessEndRequester(ProvidersModule module) {
        // This throws a NullPointerException on a null module. Each call yields a new
        // InstanceProcessEndRequester instance.
        module.getClass();
        return Preconditions.checkNotNullFromProvides(ProvidersModule.provideInstanceProcessEndRequester());
    }
}
