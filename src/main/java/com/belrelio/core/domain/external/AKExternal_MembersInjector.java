/*
 * Member injection for AKExternal, reduced to static setters. Each setter takes the instance and
 * one dependency and writes it straight into the field of the same name, so those fields cannot be
 * private. The setters are independent, check nothing and need no order; a null argument is stored
 * as null, and a field no setter reaches keeps its earlier value. Being abstract, the class is
 * never instantiated itself.
 */
package com.belrelio.core.domain.external;

import app.auth.flow.InstanceParamsRequester;
import app.auth.flow.InstancePreProcessRequester;
import app.auth.flow.InstanceProcessEndRequester;
import app.auth.flow.InstanceProcessUseCase;
import app.auth.flow.ResultRequester;
import dagger.MembersInjector;

public abstract class AKExternal_MembersInjector implements MembersInjector<AKExternal> {
    /**
     * Each setter assigns its field directly and replaces any value set before.
     */
    public static void injectInstanceParams(AKExternal instance, InstanceParamsRequester instanceParams) {
        instance.instanceParams = instanceParams;
    }

    public static void injectInstancePreProcess(AKExternal instance, InstancePreProcessRequester instancePreProcess) {
        instance.instancePreProcess = instancePreProcess;
    }

    public static void injectInstanceProcess(AKExternal instance, InstanceProcessUseCase instanceProcess) {
        instance.instanceProcess = instanceProcess;
    }

    public static void injectInstanceProcessEnd(AKExternal instance, InstanceProcessEndRequester instanceProcessEnd) {
        instance.instanceProcessEnd = instanceProcessEnd;
    }

    public static void injectInstanceProcessSync(AKExternal instance, ResultRequester instanceProcessSync) {
        instance.instanceProcessSync = instanceProcessSync;
    }
}
