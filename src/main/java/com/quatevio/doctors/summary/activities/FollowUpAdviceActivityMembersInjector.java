/*
 * Dagger members injector for FollowUpAdviceActivity. injectMembers asks the provider for a
 * presenter and assigns it to the activity's presenter field through the static injectPresenter,
 * which can also be called directly with a ready presenter.
 */
package com.quatevio.doctors.summary.activities;

import javax.inject.Provider;

import dagger.MembersInjector;

import summary.FollowUpAdvicePresenter;

public final class FollowUpAdviceActivityMembersInjector implements MembersInjector<FollowUpAdviceActivity> {
    private final Provider<FollowUpAdvicePresenter> presenterProvider;

    public FollowUpAdviceActivityMembersInjector(Provider<FollowUpAdvicePresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(FollowUpAdviceActivity followUpAdviceActivity) {
        // Whether each call yields a new presenter or a shared one depends on how the provider is
        // scoped.
        injectPresenter(followUpAdviceActivity, presenterProvider.get());
    }

    public static void injectPresenter(FollowUpAdviceActivity followUpAdviceActivity, FollowUpAdvicePresenter followUpAdvicePresenter) {
        followUpAdviceActivity.presenter = followUpAdvicePresenter;
    }
}
