package com.quatevio.doctors.app.presenters;

/**
 * Base interface for views attached to a presenter.
 */
public interface MvpView {
}
