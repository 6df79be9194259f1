package app.database;

import app.auth.flow.CaptureActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ClockFactory implements Factory<CaptureActivity> {
    public static CaptureActivity provideClock(ProvidersModule module) {
        // This throws a NullPointerException on a null module. Each call yields a new
        // CaptureActivity instance.
        module.getClass();
        return (CaptureActivity) Preconditions.checkNotNullFromProvides(ProvidersModule.provideCaptureActivity());
    }
}
