/*
 * Screen contract for the login result; null means the login failed.
 */
package com.quatevio.doctors.app.presenters;

import com.quatevio.doctors.network.reponseModels.LoginResponse;

public interface LoginView extends MvpView {
    void showLoginResult(LoginResponse loginResponse);
}
