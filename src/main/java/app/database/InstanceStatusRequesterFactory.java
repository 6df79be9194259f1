/*
 * Supplies InstanceStatusRequester through a static method on this abstract class; the module
 * argument is only checked, and a null provider result throws a NullPointerException.
 */
package app.database;

import app.auth.flow.InstanceStatusRequester;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class InstanceStatusRequesterFactory implements Factory<InstanceStatusRequester> {
    public static InstanceStatusRequester provideInstanceStatusRequester(ProvidersModule module) {
        // This throws a NullPointerException on a null module. Each call constructs a fresh
        // InstanceStatusRequester, with nothing cached.
        module.getClass();
        return Preconditions.checkNotNullFromProvides(ProvidersModule.provideInstanceStatusRequester());
    }
}
