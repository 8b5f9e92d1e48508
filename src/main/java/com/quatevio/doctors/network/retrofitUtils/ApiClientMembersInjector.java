package com.quatevio.doctors.network.retrofitUtils;

import dagger.MembersInjector;

public final class ApiClientMembersInjector implements MembersInjector<DoctorRequestService> {
    /**
     * Dagger field injection: assigns the executor to the service's dispatcher field.
     */
    public static void injectRestApiService(DoctorRequestService doctorRequestService, ApiRequestExecutor apiRequestExecutor) {
        doctorRequestService.dispatcher = apiRequestExecutor;
    }
}
