/*
 * Keeps one presenter for an MVP screen. attachPresenter stores the presenter and binds the view
 * to it, and onDestroy detaches it after the base teardown. attachPresenter must run before the
 * activity is destroyed, because onDestroy calls detachView on the stored presenter without
 * checking it. The other lifecycle overrides only pass the call to the superclass.
 */
package com.quatevio.doctors.app.screens;

import com.quatevio.doctors.app.presenters.BasePresenter;
import com.quatevio.doctors.app.presenters.MvpView;

public abstract class BasePresenterActivity<P extends BasePresenter> extends BaseMvpActivity implements MvpView {
    private P presenter;

    protected final void attachPresenter(P presenter, MvpView mvpView) {
        this.presenter = presenter;
        presenter.attachView(mvpView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.presenter.detachView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
