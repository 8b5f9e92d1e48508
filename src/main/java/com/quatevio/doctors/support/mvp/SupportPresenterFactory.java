/*
 * Builds a new SupportPresenter from the Context provider on each get(); retrofitAPI is left for
 * SupportPresenter_MembersInjector to fill.
 */
package com.quatevio.doctors.support.mvp;

import android.content.Context;

import javax.inject.Provider;

public final class SupportPresenterFactory implements Provider<com.quatevio.doctors.support.mvp.SupportPresenter> {

    private final Provider<Context> contextProvider;

    public SupportPresenterFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public SupportPresenter get() {
        return create(contextProvider.get());
    }

    /**
     * Lives in the presenter's package because the constructor is package-private; callers that
     * already hold a Context can skip the provider.
     */
    public static SupportPresenter create(Context context) {
        return new SupportPresenter(context);
    }
}
