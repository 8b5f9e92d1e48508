package com.quatevio.doctors.summary.activities;

import dagger.MembersInjector;

import summary.FollowUpAdvicePresenter;

public final class FollowUpAdviceActivityMembersInjector implements MembersInjector<FollowUpAdviceActivity> {
    /**
     * Overwrites the activity's presenter field with the given instance.
     */
    public static void injectPresenter(FollowUpAdviceActivity followUpAdviceActivity, FollowUpAdvicePresenter followUpAdvicePresenter) {
        followUpAdviceActivity.presenter = followUpAdvicePresenter;
    }
}
