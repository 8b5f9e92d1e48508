/*
 * Static setters that put the REST executor and the fallback fetcher into LoginPresenter's
 * package-private injected fields.
 */
package com.quatevio.doctors.app.presenters;

import com.quatevio.doctors.network.retrofitUtils.ApiRequestExecutor;

import app.sync.AsyncFetcher;

public final class LoginMembersInjector {
    public static void injectRestClient(LoginPresenter instance, ApiRequestExecutor restClient) {
        instance.restClient = restClient;
    }

    public static void injectLoginService(LoginPresenter instance, AsyncFetcher loginService) {
        instance.loginService = loginService;
    }
}
