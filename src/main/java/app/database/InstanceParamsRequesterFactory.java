/*
 * Hands InstanceParamsRequester to the injector; the module argument serves only as a null check,
 * and checkNotNullFromProvides throws a NullPointerException if the provider returns null.
 */
package app.database;

import app.auth.flow.InstanceParamsRequester;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class InstanceParamsRequesterFactory implements Factory<InstanceParamsRequester> {
    public static InstanceParamsRequester provideInstanceParamsRequester(ProvidersModule module) {
        // This throws a NullPointerException on a null module. Each call constructs a new
        // InstanceParamsRequester.
        module.getClass();
        return Preconditions.checkNotNullFromProvides(ProvidersModule.provideInstanceParamsRequester());
    }
}
