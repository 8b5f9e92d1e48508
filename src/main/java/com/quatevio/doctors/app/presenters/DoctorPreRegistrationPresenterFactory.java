/*
 * Calls the constructor directly; restClient and loginService stay null until the members injector
 * sets them.
 */
package com.quatevio.doctors.app.presenters;

import android.content.Context;

public final class DoctorPreRegistrationPresenterFactory {
    public static DoctorPreRegistrationPresenter create(Context context) {
        return new DoctorPreRegistrationPresenter(context);
    }
}
