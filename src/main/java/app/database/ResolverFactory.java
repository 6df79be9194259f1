package app.database;

import app.auth.flow.ResultActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ResolverFactory implements Factory<ResultActivity> {
    public static ResultActivity provideResolver(ProvidersModule module) {
        // A null module fails fast here. Every call returns a newly built ResultActivity.
        module.getClass();
        return (ResultActivity) Preconditions.checkNotNullFromProvides(ProvidersModule.provideResultActivity());
    }
}
