package app.auth.flow2;

import com.belrelio.core.core.common.AKBaseActivity.CancelType;

/**
 * Switch table for {@link CancelType}, indexed by ordinal.
 */
public abstract class CardTypeSwitchMap {
    public static final int[] $SwitchMap$app$model$CardType;

    static {
        // Sized to the enum's constant count. Slots left at zero match no case.
        int[] map = new int[CancelType.values().length];
        try {
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[1] = 2;
        } catch (NoSuchFieldError e) {}
        // Ordinal 3 maps to case 3 and ordinal 2 to case 4.
        try {
            map[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[2] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$model$CardType = map;
    }
}
