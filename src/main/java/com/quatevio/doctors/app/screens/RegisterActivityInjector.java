/*
 * Dagger members injector for RegisterActivity. Each injectMembers call takes a GenericPresenter
 * from the provider and stores it in the activity's presenter2 field, which must be set before the
 * activity uses it.
 */
package com.quatevio.doctors.app.screens;

import com.quatevio.doctors.app.presenters.GenericPresenter;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class RegisterActivityInjector implements MembersInjector<RegisterActivity> {
    private final Provider<GenericPresenter> presenterProvider;

    public RegisterActivityInjector(Provider<GenericPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(RegisterActivity registerActivity) {
        // A fresh provider lookup happens on every call, so instance sharing follows the
        // provider's scope.
        injectPresenter2(registerActivity, presenterProvider.get());
    }

    public static void injectPresenter2(RegisterActivity registerActivity, GenericPresenter presenter) {
        registerActivity.presenter2 = presenter;
    }
}
