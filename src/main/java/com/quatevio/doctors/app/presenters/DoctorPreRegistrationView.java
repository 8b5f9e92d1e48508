/*
 * Screen contract for the pre-registration outcome; null means failure.
 */
package com.quatevio.doctors.app.presenters;

import com.quatevio.doctors.network.reponseModels.LoginResponse;

public interface DoctorPreRegistrationView extends MvpView {
    void showPreRegistrationResult(LoginResponse loginResponse);
}
