/*
 * Dagger-style component implementation that builds the app's network objects once and injects
 * presenters into activities and into a request service. The constructor wraps every factory in
 * DoubleCheck, so each dependency is created on first use and shared afterwards. That chain runs
 * from the Context through OkHttpClient, two Retrofit instances and their API wrappers. Each
 * inject method builds a fresh presenter from the Context, fills its other fields from those
 * shared providers, and hands it over through an injector helper or a direct field write.
 * Instances come from builder(), which requires both modules before construction.
 */
package app.di;

import android.content.Context;

import com.quatevio.doctors.app.screens.PreRegistrationActivity;
import com.quatevio.doctors.app.screens.PreRegistrationActivity3;
import com.quatevio.doctors.app.screens.PreRegistrationActivity3Injector;
import com.quatevio.doctors.app.screens.PreRegistrationActivityInjector;
import com.quatevio.doctors.app.screens.RegisterActivity;
import com.quatevio.doctors.app.screens.RegisterActivityInjector;
import com.quatevio.doctors.app.screens.RegisteringActivity;
import com.quatevio.doctors.app.screens.RegisteringActivityInjector;
import com.quatevio.doctors.chat.screens.ChatActivityMembersInjector;
import com.quatevio.doctors.chat.screens.ChatMessagesActivity;
import com.quatevio.doctors.network.module.ApiServiceFactory;
import com.quatevio.doctors.network.module.ApiServiceWrapperFactory;
import com.quatevio.doctors.network.module.AppContextFactory;
import com.quatevio.doctors.network.module.AppContextModule;
import com.quatevio.doctors.network.module.ConverterFactoryFactory;
import com.quatevio.doctors.network.module.DefaultInstanceFactory;
import com.quatevio.doctors.network.module.NetworkModule;
import com.quatevio.doctors.network.module.NewRetrofitFactory;
import com.quatevio.doctors.network.module.OkHttpClientFactory;
import com.quatevio.doctors.network.module.RetrofitApiFactory;
import com.quatevio.doctors.network.module.RetrofitFactory;
import com.quatevio.doctors.network.retrofitUtils.ApiClientMembersInjector;
import com.quatevio.doctors.network.retrofitUtils.ApiRequestExecutor;
import com.quatevio.doctors.network.retrofitUtils.ApiService;
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;
import com.quatevio.doctors.network.retrofitUtils.RetrofitAPI;
import com.quatevio.doctors.network.retrofitUtils.StringConverterFactory;
import com.quatevio.doctors.summary.activities.AutoSuggestionActivity;
import com.quatevio.doctors.summary.activities.DiagnosisActivity;
import com.quatevio.doctors.summary.activities.FollowUpAdviceActivity;
import com.quatevio.doctors.summary.activities.FollowUpAdviceActivityMembersInjector;
import com.quatevio.doctors.summary.activities.LabTestActivity;
import com.quatevio.doctors.summary.activities.MedicineActivity;
import com.quatevio.doctors.summary.activities.SummaryActivity;
import com.quatevio.doctors.summary.activities.SummaryReviewActivity;
import com.quatevio.doctors.summary.activities.SurgeryActivity;
import com.quatevio.doctors.support.activities.IssueReport2AActivity;
import com.quatevio.doctors.support.mvp.SupportPresenter;
import com.quatevio.doctors.support.mvp.SupportPresenterFactory;
import com.quatevio.doctors.support.mvp.SupportPresenter_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import summary.AutoSuggestPresenter;
import summary.DiagnosisPresenter;
import summary.FollowUpAdvicePresenter;
import summary.LabTestPresenter;
import summary.MedicinePresenter;
import summary.RxSummaryPresenter;
import summary.SummaryReviewPresenter;
import summary.SurgeryListPresenter;
import app.sync.AsyncFetcher;
import di.NetworkComponent;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppComponentImpl implements AppComponent, NetworkComponent {
    /**
     * Every provider is assigned once in the constructor and wraps its factory in DoubleCheck, so
     * within one component each type below is built on the first get() and the same instance is
     * returned afterwards.
     */
    private Provider<StringConverterFactory> retrofitConfigProvider;
    private Provider<Retrofit> retrofitProvider;
    private Provider<ApiService> apiServiceProvider;
    /**
     * Wraps the ApiService built from retrofitProvider; it is handed to the pre-registration and
     * login presenters and to DoctorRequestService.
     */
    private Provider<ApiRequestExecutor> apiServiceClientProvider;


    private Provider<OkHttpClient> okHttpClientProvider;
    private Provider<Context> contextProvider;
    /**
     * Built by DefaultInstanceFactory from the network module alone, and injected as the login
     * service of the pre-registration and login presenters.
     */
    private Provider<AsyncFetcher> dataStoreProvider;
    /**
     * A second Retrofit, made by NewRetrofitFactory from the same OkHttpClient and converter
     * providers as retrofitProvider. It only feeds retrofitAPIProvider, which the chat and
     * issue-report presenters use.
     */
    private Provider<Retrofit> retrofitAltProvider;
    private Provider<RetrofitAPI> retrofitAPIProvider;

    /**
     * Used by both pre-registration screens. Each call builds a new presenter with the Context and
     * then sets its rest client and login service from the singleton providers, so the two
     * activities never share a presenter instance.
     */
    private com.quatevio.doctors.app.presenters.DoctorPreRegistrationPresenter createPresenter() {
        com.quatevio.doctors.app.presenters.DoctorPreRegistrationPresenter p = com.quatevio.doctors.app.presenters.DoctorPreRegistrationPresenterFactory.create(contextProvider.get());
        com.quatevio.doctors.app.presenters.DoctorPreRegistrationMembersInjector.injectRestClient(p, apiServiceClientProvider.get());
        com.quatevio.doctors.app.presenters.DoctorPreRegistrationMembersInjector.injectLoginService(p, dataStoreProvider.get());
        return p;
    }

    public void injectPreRegistration3(PreRegistrationActivity3 preRegistrationActivity) {
        PreRegistrationActivity3Injector.injectPresenter(preRegistrationActivity, createPresenter());
    }

    public void injectPreRegistration(PreRegistrationActivity preRegistrationActivity) {
        PreRegistrationActivityInjector.injectPresenter(preRegistrationActivity, createPresenter());
    }

    /**
     * Unlike the other screens, this presenter receives only the Context from the component, with
     * no members injected afterwards.
     */
    public void injectRegister(RegisterActivity registerActivity) {
        RegisterActivityInjector.injectPresenter2(registerActivity,
                com.quatevio.doctors.app.presenters.GenericPresenterFactory.create(contextProvider.get()));
    }

    /**
     * Same wiring as createPresenter, but for LoginPresenter, which is built with new rather than
     * through a factory.
     */
    public void injectRegistering(RegisteringActivity registeringActivity) {
        com.quatevio.doctors.app.presenters.LoginPresenter d =
                new com.quatevio.doctors.app.presenters.LoginPresenter(contextProvider.get());
        com.quatevio.doctors.app.presenters.LoginMembersInjector.injectRestClient(d, apiServiceClientProvider.get());
        com.quatevio.doctors.app.presenters.LoginMembersInjector.injectLoginService(d, dataStoreProvider.get());
        RegisteringActivityInjector.injectPresenter3(registeringActivity, d);
    }

    /**
     * Chat takes its API from retrofitAPIProvider, the second Retrofit chain, not from
     * apiServiceClientProvider.
     */
    public void injectChatMessages(ChatMessagesActivity chatMessagesActivity) {
        com.quatevio.doctors.chat.presenter.ChatCallPresenter p =
                com.quatevio.doctors.chat.presenter.ChatCallPresenterFactory.newInstance(contextProvider.get());
        com.quatevio.doctors.chat.presenter.ChatCallPresenterMembersInjector.injectApi(p, retrofitAPIProvider.get());
        ChatActivityMembersInjector.injectPresenter(chatMessagesActivity, p);
    }

    /**
     * The target here is a DoctorRequestService rather than an activity; it receives the shared
     * request executor.
     */
    public void injectRetrofitCallback(DoctorRequestService requestService) {
        ApiClientMembersInjector.injectRestApiService(requestService, apiServiceClientProvider.get());
    }

    /**
     * From here through injectSurgery, each summary screen gets a new presenter built from the
     * Context and written straight into the activity's presenter field. FollowUpAdvice is the
     * exception and goes through its members injector.
     */
    public void injectAutoSuggestion(AutoSuggestionActivity activity) {
        activity.presenter = new AutoSuggestPresenter(contextProvider.get());
    }

    public void injectDiagnosis(DiagnosisActivity activity) {
        activity.presenter = new DiagnosisPresenter(contextProvider.get());
    }

    public void injectFollowUpAdvice(FollowUpAdviceActivity activity) {
        FollowUpAdviceActivityMembersInjector.injectPresenter(activity, new FollowUpAdvicePresenter(contextProvider.get()));
    }

    public void injectLabTest(LabTestActivity activity) {
        activity.presenter = new LabTestPresenter(contextProvider.get());
    }

    public void injectMedicine(MedicineActivity activity) {
        activity.presenter = new MedicinePresenter(contextProvider.get());
    }

    public void injectSummary(SummaryActivity activity) {
        activity.presenter = new RxSummaryPresenter(contextProvider.get());
    }

    public void injectSummaryReview(SummaryReviewActivity activity) {
        activity.presenter = new SummaryReviewPresenter(contextProvider.get());
    }

    public void injectSurgery(SurgeryActivity activity) {
        activity.presenter = new SurgeryListPresenter(contextProvider.get());
    }

    /**
     * Follows the same steps as injectChatMessages: a factory-created presenter with the Context,
     * then the shared RetrofitAPI, then assignment to the activity's field.
     */
    public void injectIssueReport(IssueReport2AActivity activity) {
        SupportPresenter p = SupportPresenterFactory.create(contextProvider.get());
        SupportPresenter_MembersInjector.injectRetrofitAPI(p, retrofitAPIProvider.get());
        activity.presenter = p;
    }

    /**
     * Order matters here. Each provider is assigned before it is passed into a dependent factory,
     * so moving a line below its consumer would hand that factory a null provider. The chain is
     * Context to OkHttpClient, client plus converter to Retrofit, Retrofit to ApiService to the
     * request executor, and the same client and converter again to the second Retrofit and
     * RetrofitAPI.
     */
    AppComponentImpl(NetworkModule networkModuleParam, AppContextModule appContextModuleParam) {
        this.contextProvider = DoubleCheck.provider(new AppContextFactory(appContextModuleParam));
        this.okHttpClientProvider =
                DoubleCheck.provider(
                        new OkHttpClientFactory(networkModuleParam, this.contextProvider));
        this.retrofitConfigProvider = DoubleCheck.provider(new ConverterFactoryFactory(networkModuleParam));
        this.retrofitProvider =
                DoubleCheck.provider(
                        new RetrofitFactory(
                                networkModuleParam,
                                this.okHttpClientProvider,
                                this.retrofitConfigProvider));
        this.apiServiceProvider =
                DoubleCheck.provider(new ApiServiceFactory(networkModuleParam, this.retrofitProvider));
        this.apiServiceClientProvider =
                DoubleCheck.provider(
                        new ApiServiceWrapperFactory(networkModuleParam, this.apiServiceProvider));
        this.dataStoreProvider =
                DoubleCheck.provider(
                        new DefaultInstanceFactory(networkModuleParam));

        this.retrofitAltProvider =
                DoubleCheck.provider(
                        new NewRetrofitFactory(
                                networkModuleParam,
                                this.okHttpClientProvider,
                                this.retrofitConfigProvider));
        this.retrofitAPIProvider = DoubleCheck.provider(new RetrofitApiFactory(networkModuleParam, this.retrofitAltProvider));
    }

    /**
     * The constructor is package-private, so code outside app.di can only obtain a component
     * through this builder.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Builder for AppComponent.
     */
    public static final class AppComponentBuilder {
        /**
         * Both modules start null and must be set before build().
         */
        private NetworkModule networkModule;
        private AppContextModule appModule;

        private AppComponentBuilder() {}

        /**
         * The setters return void and cannot be chained. Calling one again replaces the earlier
         * module, and a null is accepted here but rejected by build().
         */
        public void setNetworkModule(NetworkModule networkModuleParam) {
            this.networkModule = networkModuleParam;
        }

        public void setAppModule(AppContextModule appModuleParam) {
            this.appModule = appModuleParam;
        }

        /**
         * Each module is passed to Preconditions.checkBuilderRequirement before any provider is created.
         */
        public AppComponentImpl build() {
            Preconditions.checkBuilderRequirement(this.networkModule, NetworkModule.class);
            Preconditions.checkBuilderRequirement(this.appModule, AppContextModule.class);
            return new AppComponentImpl(networkModule, appModule);
        }
    }
}
