/*
 * Dagger members injector for RegisteringActivity. Each injectMembers call obtains a
 * LoginPresenter from the provider and stores it in presenter3, which must be set before the
 * activity relies on it.
 */
package com.quatevio.doctors.app.screens;

import com.quatevio.doctors.app.presenters.LoginPresenter;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class RegisteringActivityInjector implements MembersInjector<RegisteringActivity> {
    private final Provider<LoginPresenter> presenterProvider;

    public RegisteringActivityInjector(Provider<LoginPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(RegisteringActivity activity) {
        // The provider is asked on every injection, so instance reuse depends on its scope.
        injectPresenter3(activity, presenterProvider.get());
    }

    public static void injectPresenter3(RegisteringActivity activity, LoginPresenter presenter) {
        activity.presenter3 = presenter;
    }
}
