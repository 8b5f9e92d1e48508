/*
 * Dagger members injector that fills the dispatcher field of a DoctorRequestService with an
 * ApiRequestExecutor. injectMembers asks the provider for an executor on every call and hands it
 * to the static setter, which can also be called directly.
 */
package com.quatevio.doctors.network.retrofitUtils;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ApiClientMembersInjector implements MembersInjector<DoctorRequestService> {
    private final Provider<ApiRequestExecutor> apiRequestExecutorProvider;

    public ApiClientMembersInjector(Provider<ApiRequestExecutor> apiRequestExecutorProvider) {
        this.apiRequestExecutorProvider = apiRequestExecutorProvider;
    }

    @Override
    public void injectMembers(DoctorRequestService doctorRequestService) {
        injectRestApiService(doctorRequestService, apiRequestExecutorProvider.get());
    }

    public static void injectRestApiService(DoctorRequestService doctorRequestService, ApiRequestExecutor apiRequestExecutor) {
        doctorRequestService.dispatcher = apiRequestExecutor;
    }
}
