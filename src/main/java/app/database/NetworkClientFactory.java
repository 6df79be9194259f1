/*
 * Returns a new InstanceClient as the IInstanceServices binding. The module is only null-checked
 * through getClass and is never otherwise used.
 */
package app.database;

import app.contract.IInstanceServices;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class NetworkClientFactory implements Factory<IInstanceServices> {
    public static IInstanceServices provideNetworkClient(ProvidersModule module) {
        module.getClass();
        return Preconditions.checkNotNullFromProvides(ProvidersModule.provideInstanceClient());
    }
}
