package app.database;

import app.contract.Observer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class NetworkClientFactory implements Factory<Observer> {
    public static Observer provideNetworkClient(ProvidersModule module) {
        // A null module throws a NullPointerException here. Otherwise the module goes unused by
        // the static provider.
        module.getClass();
        return (Observer) Preconditions.checkNotNullFromProvides(ProvidersModule.provideInstanceClient());
    }
}
