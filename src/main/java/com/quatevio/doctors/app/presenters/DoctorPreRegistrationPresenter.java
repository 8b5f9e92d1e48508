/*
 * Builds pre-registration parameters, posts them to the server and reports the outcome to the
 * attached view: the LoginResponse on success, or null on failure. An error that carries a
 * fallback URL is retried through loginService, whose onComplete callback also reports null.
 * loadVersions separately works out the minimum and current versions from a response or from
 * stored preferences. restClient and loginService must be injected before requestPreRegistration
 * is called.
 */
package com.quatevio.doctors.app.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.network.reponseModels.LoginResponse;
import com.quatevio.doctors.network.retrofitUtils.ApiCallback;
import com.quatevio.doctors.network.retrofitUtils.ApiRequest;
import com.quatevio.doctors.network.retrofitUtils.ApiRequestExecutor;

import java.util.HashMap;

import javax.inject.Inject;

import app.preferences.SecurePrefs;
import app.sync.AsyncFetcher;

public final class DoctorPreRegistrationPresenter extends BasePresenter<DoctorPreRegistrationView> implements ApiCallback, AsyncFetcher.Callback {

    /**
     * Version strings kept between loadVersions calls; they stay null until loadVersions fills
     * them.
     */
    private String minVersion = null;
    private String currentVersion = null;
    private String appVersion = null;

    @Inject
    ApiRequestExecutor restClient;

    @Inject
    AsyncFetcher loginService;

    @Inject
    DoctorPreRegistrationPresenter(Context context) {
        super(context);
    }

    @Override
    public final void onError(int statusCode, String fallbackUrl, String errorMessage, HashMap canLogInParams) {
        // With a fallback URL the request is retried and the view is not told yet; without one,
        // null is reported at once if a view is attached.
        if (!TextUtils.isEmpty(fallbackUrl)) {
            loginService.fetch(fallbackUrl, this);
        } else if (view != null) {
            view.showPreRegistrationResult(null);
        }
    }

    @Override
    public final void onSuccess(Object response) {
        // A response that is not a LoginResponse throws here, before the view check.
        LoginResponse loginResponse = (LoginResponse) response;
        if (view == null) {
            return;
        }
        // Unlike LoginPresenter, the success flag is not checked; any non-null response goes to
        // the view.
        if (loginResponse != null) {
            view.showPreRegistrationResult(loginResponse);
        } else {
            view.showPreRegistrationResult(null);
        }
    }

    public final void requestPreRegistration() {
        HashMap<String, String> canLogInParams = DoctorAppUtils.buildLoginParams(context, "DoctorPreRegistrationScreen");
        canLogInParams.toString();
        ApiRequest apiRequest = new ApiRequest(RestAPIUtils.preRegistrationUrl, canLogInParams);
        restClient.execute(apiRequest, this);
    }

    /**
     * @param loginResponse: this is the login/canLogin response from server. Minimum allowed version and current version purposes
     */
    public final void loadVersions(LoginResponse loginResponse) {

        Context ctx = context;

        // Server values replace the cached ones, and appVersion is reset before the package lookup
        // below.
        if (loginResponse != null) {
            minVersion = loginResponse.getMinVersion();
            currentVersion = loginResponse.getCurrentVersion();
            appVersion = "";
        }

        try {
            String version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            // Example: versionName "2.3" gives "v2.3". If the lookup throws, appVersion keeps its
            // previous value, which is "" after a response was given.
            appVersion = "v" + version;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: with no response, nothing stored and version "v2.3", both fields become "v2.3";
        // when both are present they are saved for later calls.
        if (minVersion != null && currentVersion != null) {
            SecurePrefs.putStringPref("minVersion", minVersion);
            SecurePrefs.putStringPref("currentVersionServer", currentVersion);
        } else {
            minVersion = SecurePrefs.getStringPref("minVersion", appVersion);
            currentVersion = SecurePrefs.getStringPref("currentVersionServer", appVersion);
        }
    }

    /**
     * @param canLogInparams: login parameters
     */
    @Override
    public final void onComplete(String fallbackUrl, HashMap<String, String> canLogInparams) {
        if (view == null) {
            return;
        }
        // The fallback fetch result is not parsed; the view always gets null.
        view.showPreRegistrationResult(null);
    }
}
