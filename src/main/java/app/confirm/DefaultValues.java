package app.confirm;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class DefaultValues {
    public static final Lazy lazyValue = LazyKt.lazy(ResultCode3000.INSTANCE);

    static {
        LazyKt.lazy(DataLabelSupplier.INSTANCE);
    }

    /**
     * The first call computes the value through ResultCode3000, and later calls reuse it.
     */
    public static final int getDefaultValue() {
        return ((Number) lazyValue.getValue()).intValue();
    }
}
