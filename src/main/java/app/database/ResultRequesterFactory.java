/*
 * Supplies ResultRequester through a static method; the module is only checked, and
 * checkNotNullFromProvides throws a NullPointerException if ProvidersModule returns null.
 */
package app.database;

import app.auth.flow.ResultRequester;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ResultRequesterFactory implements Factory<ResultRequester> {
    public static ResultRequester provideResultRequester(ProvidersModule module) {
        // A null module fails fast here. Every call returns a newly built ResultRequester.
        module.getClass();
        return Preconditions.checkNotNullFromProvides(ProvidersModule.provideResultRequester());
    }
}
