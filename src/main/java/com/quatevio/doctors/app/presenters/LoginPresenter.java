/*
 * Posts the caller's login parameters to the login URL and shows the result on the attached view,
 * passing a LoginResponse only when its success flag is 1 and null otherwise. An error that
 * carries a fallback URL hands off to loginService, whose onComplete also reports null.
 */
package com.quatevio.doctors.app.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.network.reponseModels.LoginResponse;
import com.quatevio.doctors.network.retrofitUtils.ApiCallback;
import com.quatevio.doctors.network.retrofitUtils.ApiRequest;
import com.quatevio.doctors.network.retrofitUtils.ApiRequestExecutor;

import java.util.HashMap;

import javax.inject.Inject;

import app.sync.AsyncFetcher;

public final class LoginPresenter extends BasePresenter<LoginView> implements ApiCallback, AsyncFetcher.Callback {

    @Inject
    ApiRequestExecutor restClient;

    @Inject
    AsyncFetcher loginService;

    @Inject
    public LoginPresenter(Context context) {
        super(context);
    }

    @Override
    public final void onError(int statusCode, String fallbackUrl, String errorMessage, HashMap canLogInParams) {
        // A null or empty fallback URL skips the retry and reports null straight away.
        if (!TextUtils.isEmpty(fallbackUrl)) {
            loginService.fetch(fallbackUrl, this);
        } else if (view != null) {
            view.showLoginResult(null);
        }
    }

    @Override
    public final void onSuccess(Object response) {
        LoginResponse loginResponse = (LoginResponse) response;
        if (view == null) {
            return;
        }
        // Example: a response with success 0 is shown as null, the same as a missing response.
        if (loginResponse != null && loginResponse.getSuccess() == 1) {
            view.showLoginResult(loginResponse);
        } else {
            view.showLoginResult(null);
        }
    }

    /**
     * restClient must already be injected, or this call fails.
     */
    public final void requestLogin(HashMap<String, String> canLogInParams) {
        ApiRequest apiRequest = new ApiRequest(RestAPIUtils.loginUrl, canLogInParams);
        restClient.execute(apiRequest, this);
    }

    @Override
    public final void onComplete(String fallbackUrl, HashMap<String, String> canLogInparams) {
        canLogInparams.toString();
        if (view == null) {
            return;
        }
        view.showLoginResult(null);
    }
}
