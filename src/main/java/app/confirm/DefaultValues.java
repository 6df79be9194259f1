package app.confirm;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class DefaultValues {
    public static final Lazy lazyValue = LazyKt.lazy(DefaultTimeoutProvider.INSTANCE);

    static {
        LazyKt.lazy(FallbackValue.INSTANCE);
    }

    /**
     * The first call computes the value through DefaultTimeoutProvider, and later calls reuse it.
     */
    public static final int getDefaultValue() {
        return ((Number) lazyValue.getValue()).intValue();
    }
}
