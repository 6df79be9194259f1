/*
 * Fills dependency fields of flow use cases, requesters, four view models and AKExternal, using
 * static factory methods that all take the one ProvidersModule stored in module. Each inject
 * overload is chosen at compile time by the argument's static type and returns nothing. The target
 * must therefore be constructed first, and any values already in the assigned fields are
 * overwritten. FieldInjectorBuilder creates instances and supplies a default module when none is
 * given.
 */
package app.components;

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
import app.auth.flow2.MainViewModel;
import app.confirm.ConfirmViewModel;
import app.database.AuthCheckUseCaseFactory;
import app.database.AuthUseCaseFactory;
import app.database.InstanceEndRequesterFactory;
import app.database.InstanceParamsRequesterFactory;
import app.database.InstancePreProcessRequesterFactory;
import app.database.InstanceProcessEndRequesterFactory;
import app.database.InstanceProcessUseCaseFactory;
import app.database.InstanceStatusRequesterFactory;
import app.database.InstanceStepUseCaseFactory;
import app.database.InstanceUseCaseFactory;
import app.database.KeyFetcherFactory;
import app.database.NetworkClientFactory;
import app.database.ProvidersModule;
import app.database.ResultRequesterFactory;
import app.fileviewer.FileViewerViewModel;
import app.otp.OtpViewModel;

import com.belrelio.core.domain.external.AKExternal;
import com.belrelio.core.domain.external.AKExternal_MembersInjector;

public final class FieldInjector {
    /**
     * Shared by every inject overload; it is set once in the constructor and never replaced, so
     * all injections draw on the same module.
     */
    public final ProvidersModule module;

    public void inject(AuthUseCase authUseCase) {
        // Only AuthUseCase and AuthCheckUseCase draw from KeyFetcherFactory; the other requesters
        // and use cases take NetworkClientFactory's value.
        authUseCase.authRepository = KeyFetcherFactory.provideKeyFetcher(this.module);
    }

    public void inject(AuthCheckUseCase authCheckUseCase) {
        authCheckUseCase.authRepository = KeyFetcherFactory.provideKeyFetcher(this.module);
    }

    /**
     * The requester overloads each assign the value from NetworkClientFactory to the target's
     * repository field; nothing is constructed here beyond what the factory returns.
     */
    public void inject(InstanceEndRequester instanceEndRequester) {
        instanceEndRequester.repository = NetworkClientFactory.provideNetworkClient(this.module);
    }

    public void inject(InstanceParamsRequester instanceParamsRequester) {
        instanceParamsRequester.repository = NetworkClientFactory.provideNetworkClient(this.module);
    }

    public void inject(InstancePreProcessRequester instancePreProcessRequester) {
        instancePreProcessRequester.repository = NetworkClientFactory.provideNetworkClient(this.module);
    }

    public void inject(InstanceProcessUseCase instanceProcessUseCase) {
        instanceProcessUseCase.repository = NetworkClientFactory.provideNetworkClient(this.module);
    }

    public void inject(InstanceProcessEndRequester instanceProcessEndRequester) {
        NetworkClientFactory.provideNetworkClient(this.module);
    }

    public void inject(ResultRequester resultRequester) {
        NetworkClientFactory.provideNetworkClient(this.module);
    }

    /**
     * InstanceUseCase and InstanceStepUseCase receive the network client in a field named
     * differently from the requesters' repository field.
     */
    public void inject(InstanceUseCase instanceUseCase) {
        instanceUseCase.belrelioRepository = NetworkClientFactory.provideNetworkClient(this.module);
    }

    public void inject(InstanceStepUseCase instanceStepUseCase) {
        instanceStepUseCase.belrelioRepository = NetworkClientFactory.provideNetworkClient(this.module);
    }

    public void inject(InstanceStatusRequester instanceStatusRequester) {
        instanceStatusRequester.repository = NetworkClientFactory.provideNetworkClient(this.module);
    }

    public void inject(ConfirmViewModel confirmViewModel) {
        // instanceParamsUseCase comes from InstanceParamsRequesterFactory and
        // instanceProcessUseCase from InstanceProcessUseCaseFactory; FileViewerViewModel uses the
        // same pairing, so change both together.
        confirmViewModel.instanceParamsUseCase = InstanceParamsRequesterFactory.provideInstanceParamsRequester(this.module);
        confirmViewModel.instanceProcessUseCase = InstanceProcessUseCaseFactory.provideInstanceProcessUseCase(this.module);
    }

    public void inject(FileViewerViewModel fileViewerViewModel) {
        fileViewerViewModel.instanceParamsUseCase = InstanceParamsRequesterFactory.provideInstanceParamsRequester(this.module);
        fileViewerViewModel.instanceProcessUseCase = InstanceProcessUseCaseFactory.provideInstanceProcessUseCase(this.module);
    }

    /**
     * Sets seven fields, each from its own factory: the two start fields come from
     * InstanceUseCaseFactory and InstanceStepUseCaseFactory, and the two keystore fields from
     * AuthUseCaseFactory and AuthCheckUseCaseFactory. Keep each field paired with its factory when
     * editing, since the pairs share no type here that would catch a swap.
     */
    public void inject(MainViewModel mainViewModel) {
        mainViewModel.instanceStartInFlowId = InstanceUseCaseFactory.provideInstanceUseCase(this.module);
        mainViewModel.instanceStartInToken = InstanceStepUseCaseFactory.provideInstanceStepUseCase(this.module);
        mainViewModel.instanceProcessUseCase = InstanceProcessUseCaseFactory.provideInstanceProcessUseCase(this.module);
        mainViewModel.instanceEnd = InstanceEndRequesterFactory.provideInstanceEndRequester(this.module);
        mainViewModel.authClientKeystore = AuthUseCaseFactory.provideAuthUseCase(this.module);
        mainViewModel.authSdkKeystore = AuthCheckUseCaseFactory.provideAuthCheckUseCase(this.module);
        mainViewModel.instanceStatusUseCase = InstanceStatusRequesterFactory.provideInstanceStatusRequester(this.module);
    }

    public void inject(OtpViewModel otpViewModel) {
        // OtpViewModel shares InstanceProcessUseCaseFactory with the other view models but takes
        // InstancePreProcessRequesterFactory for its pre-process use case.
        otpViewModel.instanceProcessUseCase = InstanceProcessUseCaseFactory.provideInstanceProcessUseCase(this.module);
        otpViewModel.instancePreProcess = InstancePreProcessRequesterFactory.provideInstancePreProcessRequester(this.module);
    }

    /**
     * Unlike the other overloads, this one goes through AKExternal_MembersInjector's static
     * setters instead of assigning fields directly. Five values are set, two of them from
     * ResultRequesterFactory and InstanceProcessEndRequesterFactory, which no other overload here
     * uses.
     */
    public void inject(AKExternal aKExternal) {
        AKExternal_MembersInjector.injectInstanceParams(aKExternal, InstanceParamsRequesterFactory.provideInstanceParamsRequester(this.module));
        AKExternal_MembersInjector.injectInstanceProcess(aKExternal, InstanceProcessUseCaseFactory.provideInstanceProcessUseCase(this.module));
        AKExternal_MembersInjector.injectInstancePreProcess(aKExternal, InstancePreProcessRequesterFactory.provideInstancePreProcessRequester(this.module));
        AKExternal_MembersInjector.injectInstanceProcessSync(aKExternal, ResultRequesterFactory.provideResultRequester(this.module));
        AKExternal_MembersInjector.injectInstanceProcessEnd(aKExternal, InstanceProcessEndRequesterFactory.provideInstanceProcessEndRequester(this.module));
    }

    /**
     * Stores the module as given with no null check; when FieldInjectorBuilder is the caller, the
     * value is never null.
     */
    public FieldInjector(ProvidersModule providersModule) {
        this.module = providersModule;
    }
}
