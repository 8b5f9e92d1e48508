/*
 * Static setters that fill DoctorPreRegistrationPresenter's package-private injected fields with
 * the REST executor and the fallback fetcher.
 */
package com.quatevio.doctors.app.presenters;

import com.quatevio.doctors.network.retrofitUtils.ApiRequestExecutor;

import app.sync.AsyncFetcher;

public final class DoctorPreRegistrationMembersInjector {
    public static void injectRestClient(DoctorPreRegistrationPresenter instance, ApiRequestExecutor restClient) {
        instance.restClient = restClient;
    }

    public static void injectLoginService(DoctorPreRegistrationPresenter instance, AsyncFetcher loginService) {
        instance.loginService = loginService;
    }
}
