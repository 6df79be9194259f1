/*
 * Maps each CancelType ordinal to the case number that CancelDialogListener.dismissDialog switches
 * on: ordinal 0 to dismiss, 1 to activity cancel, 3 to the supplied action and 2 to user cancel.
 * The table is filled once when the class loads and is shared by every listener.
 */
package app.auth.flow2;

import com.belrelio.core.core.common.AKBaseActivity.CancelType;

/**
 * Switch table for {@link CancelType}, indexed by ordinal.
 */
public abstract class CancelTypeSwitchMap {
    public static final int[] $SwitchMap$com$belrelio$core$core$common$AKBaseActivity$CancelType;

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
        $SwitchMap$com$belrelio$core$core$common$AKBaseActivity$CancelType = map;
    }
}
