/*
 * Dagger members injector for PreRegistrationActivity3. Each injectMembers call takes one
 * DoctorPreRegistrationPresenter from the provider and stores it in the activity's presenter
 * field. Injection has to happen before the activity uses presenter.
 */
package com.quatevio.doctors.app.screens;

import com.quatevio.doctors.app.presenters.DoctorPreRegistrationPresenter;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class PreRegistrationActivity3Injector implements MembersInjector<PreRegistrationActivity3>{
    private final Provider<DoctorPreRegistrationPresenter> presenterProvider;

    public PreRegistrationActivity3Injector(Provider<DoctorPreRegistrationPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(PreRegistrationActivity3 preRegistrationActivity) {
        // The provider is asked again on every call, so whether activities share one presenter
        // depends on how the provider is scoped.
        injectPresenter(preRegistrationActivity, presenterProvider.get());
    }

    /**
     * Static, so the field can also be set directly with a presenter from elsewhere.
     */
    public static void injectPresenter(PreRegistrationActivity3 preRegistrationActivity, DoctorPreRegistrationPresenter presenter) {
        preRegistrationActivity.presenter = presenter;
    }
}
