/*
 * Presenter that adds no behavior to BasePresenter's view attach and detach.
 */
package com.quatevio.doctors.app.presenters;

import android.content.Context;

import javax.inject.Inject;

public final class GenericPresenter extends BasePresenter<MvpView> {
    @Inject
    GenericPresenter(Context context) {
        super(context);
    }
}
