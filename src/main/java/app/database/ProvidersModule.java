/*
 * Static factory methods that each build one fresh auth-flow use case, requester, key fetcher or
 * instance client through its no-argument constructor. Nothing is cached or shared, so every call
 * returns a distinct object. Any single-instance behaviour has to come from the dependency graph
 * that calls these methods, for example through scoping. NetworkClientFactory reaches
 * provideInstanceClient through this class and keeps its module argument only for a null check.
 * Adding a dependency to one of these constructors means changing the matching method here.
 */
package app.database;

import app.auth.flow.AuthCheckUseCase;
import app.auth.flow.AuthUseCase;
import app.auth.flow.InstanceEndRequester;
import app.auth.flow.InstanceParamsRequester;
import app.auth.flow.InstancePreProcessRequester;
import app.auth.flow.InstanceProcessEndRequester;
import app.auth.flow.InstanceProcessUseCase;
import app.auth.flow.InstanceStatusRequester;
import app.auth.flow.InstanceStepUseCase;
import app.auth.flow.InstanceUseCase;
import app.auth.flow.ResultRequester;
import app.instance.InstanceClient;
import app.instance.KeyFetcher;

/**
 * Creates the instances handed out by the dependency graph.
 */
public final class ProvidersModule {
    public static AuthUseCase provideAuthUseCase() {
        return new AuthUseCase();
    }

    public static KeyFetcher provideKeyFetcher() {
        return new KeyFetcher();
    }

    public static AuthCheckUseCase provideAuthCheckUseCase() {
        return new AuthCheckUseCase();
    }

    public static InstanceEndRequester provideInstanceEndRequester() {
        return new InstanceEndRequester();
    }

    public static InstanceParamsRequester provideInstanceParamsRequester() {
        return new InstanceParamsRequester();
    }

    public static InstancePreProcessRequester provideInstancePreProcessRequester() {
        return new InstancePreProcessRequester();
    }

    public static InstanceProcessEndRequester provideInstanceProcessEndRequester() {
        return new InstanceProcessEndRequester();
    }

    public static InstanceProcessUseCase provideInstanceProcessUseCase() {
        return new InstanceProcessUseCase();
    }

    public static InstanceUseCase provideInstanceUseCase() {
        return new InstanceUseCase();
    }

    public static InstanceStepUseCase provideInstanceStepUseCase() {
        return new InstanceStepUseCase();
    }

    public static InstanceStatusRequester provideInstanceStatusRequester() {
        return new InstanceStatusRequester();
    }

    public static ResultRequester provideResultRequester() {
        return new ResultRequester();
    }

    /**
     * Returned by NetworkClientFactory as the IInstanceServices binding, so InstanceClient has to
     * stay assignable to that interface.
     */
    public static InstanceClient provideInstanceClient() {
        return new InstanceClient();
    }
}
