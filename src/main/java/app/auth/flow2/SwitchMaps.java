/*
 * Fills two lookup tables once at class load, each indexed by an enum constant's ordinal and
 * holding a case number for a switch; constants not listed keep the default 0.
 */
package app.auth.flow2;

import com.belrelio.core.data.types.AKStepType;
import com.belrelio.core.init.options.ResponseType;

/**
 * Switch tables for step and response types, indexed by ordinal.
 */
public abstract class SwitchMaps {
    public static final int[] $SwitchMap$com$belrelio$core$data$types$AKStepType;
    public static final int[] $SwitchMap$com$belrelio$core$init$options$ResponseType;

    static {
        int[] stepTypes = new int[AKStepType.values().length];
        // Each store has its own NoSuchFieldError catch, so a constant absent at run time leaves
        // only its entry at 0 while initialization goes on.
        try {
            stepTypes[AKStepType.RESULT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$belrelio$core$data$types$AKStepType = stepTypes;
        int[] unusedMap = new int[2];
        try {
            unusedMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            unusedMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        // Sized from values() so every ordinal is a valid index; RESULT, INSTANCE_ID,
        // INSTANCE_RESPONSE and FULL get 1 to 4 in that order.
        int[] responseTypes = new int[ResponseType.values().length];
        try {
            responseTypes[ResponseType.RESULT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            responseTypes[ResponseType.INSTANCE_ID.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            responseTypes[ResponseType.INSTANCE_RESPONSE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            responseTypes[ResponseType.FULL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$belrelio$core$init$options$ResponseType = responseTypes;
    }
}
