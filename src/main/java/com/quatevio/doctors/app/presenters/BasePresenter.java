package com.quatevio.doctors.app.presenters;

import android.content.Context;

import javax.inject.Inject;

public class BasePresenter<B extends MvpView> {
    @Inject
    public BasePresenter(Context context) {
        this.context = context;
    }

    /**
     * Null until attachView is called, so callbacks must not arrive before a view is attached.
     */
    protected B view = null;

    protected final Context context;

    /**
     * call attach view for all the presenters
     *
     * @param baseView the view to attach
     */
    public final void attachView(B baseView) {
        view = baseView;
    }

    /**
     * Drops the view when its screen goes away.
     */
    public final void detachView() {
        view = null;
    }

    /**
     * implement onStart for any implementation of presence you need
     */
    public void onStart() {

    }
}
