/*
 * Fills SupportPresenter's injected retrofitAPI field from a provider. injectMembers has to run on
 * a presenter before reportCallIssue, which calls through that field.
 */
package com.quatevio.doctors.support.mvp;

import com.quatevio.doctors.network.retrofitUtils.RetrofitAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SupportPresenter_MembersInjector implements MembersInjector<com.quatevio.doctors.support.mvp.SupportPresenter> {

    private final Provider<RetrofitAPI> retrofitAPIProvider;

    public SupportPresenter_MembersInjector(Provider<RetrofitAPI> retrofitAPIProvider) {
        this.retrofitAPIProvider = retrofitAPIProvider;
    }

    @Override
    public void injectMembers(SupportPresenter instance) {
        injectRetrofitAPI(instance, retrofitAPIProvider.get());
    }

    /**
     * Direct assignment works because the field is package-private and this class shares its
     * package; injectMembers fetches a fresh value from the provider on every call.
     */
    public static void injectRetrofitAPI(SupportPresenter instance, RetrofitAPI retrofitAPI) {
        instance.retrofitAPI = retrofitAPI;
    }
}
