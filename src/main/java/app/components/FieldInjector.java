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
import app.database.AuthServiceFactory;
import app.database.CacheFactory;
import app.database.ClockFactory;
import app.database.ConfigFactory;
import app.database.KeyStoreFactory;
import app.database.LoggerFactory;
import app.database.NetworkClientFactory;
import app.database.ProvidersModule;
import app.database.RepositoryFactory;
import app.database.ResolverFactory;
import app.database.SerializerFactory;
import app.database.SessionFactory;
import app.database.TokenStoreFactory;
import app.database.ValidatorFactory;
import app.fileviewer.InstanceViewModel;
import app.otp.OtpViewModel;

import com.belrelio.core.domain.external.AKExternal;
import com.belrelio.core.domain.external.AKExternal_MembersInjector;

/**
 * Fills fields by calling the module's static provide methods directly. Nothing is cached here, so
 * every injectMembers call asks this.module again.
 */
public final class FieldInjector {
    public final ProvidersModule module;

    public void inject(AuthUseCase authUseCase) {
        // Only AuthUseCase and AuthCheckUseCase draw from AuthServiceFactory; the other requesters
        // and use cases take NetworkClientFactory's value.
        authUseCase.authRepository = AuthServiceFactory.provideAuthService(this.module);
    }

    public void inject(AuthCheckUseCase authCheckUseCase) {
        authCheckUseCase.authRepository = AuthServiceFactory.provideAuthService(this.module);
    }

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
        // instanceParamsUseCase comes from KeyStoreFactory and instanceProcessUseCase from
        // LoggerFactory; InstanceViewModel uses the same pairing, so change both together.
        confirmViewModel.instanceParamsUseCase = KeyStoreFactory.provideKeyStore(this.module);
        confirmViewModel.instanceProcessUseCase = LoggerFactory.provideLogger(this.module);
    }

    public void inject(InstanceViewModel instanceViewModel) {
        instanceViewModel.instanceParamsUseCase = KeyStoreFactory.provideKeyStore(this.module);
        instanceViewModel.instanceProcessUseCase = LoggerFactory.provideLogger(this.module);
    }

    public void inject(MainViewModel mainViewModel) {
        // Each of the seven fields comes from its own provide method on the same module, and no
        // assignment reads another field.
        mainViewModel.instanceStartInFlowId = SerializerFactory.provideSerializer(this.module);
        mainViewModel.instanceStartInTokenA = ValidatorFactory.provideValidator(this.module);
        mainViewModel.instanceProcessUseCase = LoggerFactory.provideLogger(this.module);
        mainViewModel.instanceEnd = TokenStoreFactory.provideTokenStore(this.module);
        mainViewModel.authClientKeystore = RepositoryFactory.provideRepository(this.module);
        mainViewModel.authSdkKeystore = SessionFactory.provideSession(this.module);
        mainViewModel.instanceStatusUseCase = CacheFactory.provideCache(this.module);
    }

    public void inject(OtpViewModel otpViewModel) {
        // OtpViewModel shares LoggerFactory with the other view models but takes ConfigFactory for
        // its pre-process use case.
        otpViewModel.instanceProcessUseCase = LoggerFactory.provideLogger(this.module);
        otpViewModel.instancePreProcess = ConfigFactory.provideConfig(this.module);
    }

    /**
     * AKExternal is filled through AKExternal_MembersInjector's static setters rather than direct
     * field writes, reusing the key store, logger and config providers the view models use.
     */
    public void inject(AKExternal aKExternal) {
        AKExternal_MembersInjector.injectInstanceParams(aKExternal, KeyStoreFactory.provideKeyStore(this.module));
        AKExternal_MembersInjector.injectInstanceProcess(aKExternal, LoggerFactory.provideLogger(this.module));
        AKExternal_MembersInjector.injectInstancePreProcess(aKExternal, ConfigFactory.provideConfig(this.module));
        AKExternal_MembersInjector.injectInstanceProcessSync(aKExternal, ResolverFactory.provideResolver(this.module));
        AKExternal_MembersInjector.injectInstanceProcessEnd(aKExternal, ClockFactory.provideClock(this.module));
    }

    /**
     * The module is not checked for null here. Going through FieldInjectorBuilder always supplies
     * one, either checked or defaulted.
     */
    public FieldInjector(ProvidersModule providersModule) {
        this.module = providersModule;
    }
}
