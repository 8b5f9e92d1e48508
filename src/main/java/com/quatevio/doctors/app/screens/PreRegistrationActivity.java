/*
 * Drives the first-launch sign-in. onCreate either starts the phone sign-in screen or, when an
 * access token is stored, goes straight to checkDoctor. The sign-in result comes back through
 * onActivityResult, which stores the token and phone number and then calls checkDoctor. The
 * presenter answers through showPreRegistrationResult. showState switches the screen between a
 * loading view and a retry button with an optional error, and openHome and showUpdateDialog are
 * the steps a subclass replaces.
 */
package com.quatevio.doctors.app.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.quatevio.doctors.R;
import com.quatevio.doctors.app.MainActivity;
import com.quatevio.doctors.app.presenters.DoctorPreRegistrationPresenter;
import com.quatevio.doctors.app.presenters.DoctorPreRegistrationView;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.network.reponseModels.LoginResponse;

import java.util.Collections;

import javax.inject.Inject;

import app.di.AppComponent;
import app.di.AppComponentImpl;
import app.preferences.SecurePrefs;
import app.ui.callbacks.ResultContinuation;
import jalvodex.JalvoDexLauncher;

/**
 * Sign-in before registration: the doctor signs in with a phone number, then the server says
 * whether it knows the doctor. A known doctor goes on to Home (after the remote configuration is
 * loaded), a new one to the registration form; a version below the server's minimum gets the
 * update prompt instead.
 */
public class PreRegistrationActivity extends BasePresenterActivity<DoctorPreRegistrationPresenter>
        implements DoctorPreRegistrationView {
    static final int RC_SIGN_IN = 123;

    @Inject
    DoctorPreRegistrationPresenter presenter;
    View loadingLayout;
    AppCompatTextView errorText;
    AppCompatTextView signInButton;

    public static void launch(Context context, String from) {
        Intent intent = new Intent(context, PreRegistrationActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The views below are looked up right after super.onCreate, so the superclass must already
        // have set the layout and filled presenter, which checkDoctor may use before onCreate
        // returns.
        super.onCreate(bundle);
        loadingLayout = findViewById(R.id.loading_layout);
        errorText = findViewById(R.id.error_text);
        signInButton = findViewById(R.id.btnRetry);
        signInButton.setOnClickListener(view -> startSignIn());
        // TextUtils.isEmpty treats a missing token as empty; coming back from the registration
        // form also forces a fresh sign-in even when a token is stored.
        if (TextUtils.isEmpty(SecurePrefs.getStringPref("accessToken", "")) || "RegisterActivity".equals(getIntent().getStringExtra("from"))) {
            startSignIn();
        } else {
            checkDoctor();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getClass() gives the running class, so PreRegistrationActivity3 records its own name
        // here.
        ApplicationValues.mainActivityName = getClass().getName();
    }

    final void startSignIn() {
        // The retry button is shown behind the sign-in screen, so it is already there if the
        // doctor backs out.
        showState(false, null);
        Intent signIn = AuthUI.getInstance().createSignInIntentBuilder()
                .setAvailableProviders(Collections.singletonList(new AuthUI.IdpConfig.PhoneBuilder().build()))
                .build();
        startActivityForResult(signIn, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        // A null response means the sign-in flow was cancelled, for example with the back button.
        IdpResponse response = IdpResponse.fromResultIntent(data);
        if (resultCode != Activity.RESULT_OK || response == null) {
            showState(false, "Sign-in cancelled. Sign in with your phone number to continue.");
            return;
        }
        // Storing the token before checkDoctor lets a later launch skip sign-in through the check
        // in onCreate.
        SecurePrefs.putStringPref("fb_account_kit_login", "true");
        SecurePrefs.putStringPref("accessToken", response.getIdpToken());
        SecurePrefs.putStringPref("phonenumber", response.getPhoneNumber());
        checkDoctor();
    }

    final void checkDoctor() {
        showState(true, null);
        presenter.requestPreRegistration();
    }

    /**
     * For example, showState(true, null) shows only the loading view, while showState(false,
     * message) hides it and shows the message and the retry button.
     */
    final void showState(boolean loading, String error) {
        loadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        errorText.setVisibility(error == null ? View.GONE : View.VISIBLE);
        errorText.setText(error);
        signInButton.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showPreRegistrationResult(LoginResponse loginResponse) {
        // Versions are loaded first, even from a null response. The update check comes before the
        // success check, so an outdated app gets the prompt whether or not the doctor is known.
        presenter.loadVersions(loginResponse);
        if (loginResponse == null) {
            showState(false, "Could not reach the server. Try again.");
            return;
        }
        if (MainActivity.isUpdateRequired(this)) {
            showUpdateDialog();
            return;
        }
        // Any value other than 1 is taken as an unknown doctor, who is sent to registration.
        if (loginResponse.getSuccess() == 1) {
            ApplicationValues.currentDoctor = DoctorAppUtils.mapLoginResponseToDoctor(loginResponse);
            ApplicationValues.doctor = ApplicationValues.currentDoctor;
            SecurePrefs.putStringPref("isRegistered", "1");
            SecurePrefs.putStringPref("sgt", loginResponse.getSgt());
            new JalvoDexLauncher();
            openHome();
        } else {
            // finish drops this screen, so going back from the registration form does not land
            // here.
            startActivity(new Intent(this, RegisterActivity.class));
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right);
            finish();
        }
    }

    /**
     * A known doctor: Home opens once the remote configuration is fetched and activated.
     */
    void openHome() {
        // ResultContinuation runs only if the fetch succeeds, but TaskCompleteListener is called
        // on completion either way, so a failed fetch also reaches it.
        ApplicationValues.remoteConfig.fetch().onSuccessTask(new ResultContinuation(1))
                .addOnCompleteListener(new TaskCompleteListener(this, 0));
    }

    void showUpdateDialog() {
        // Not cancelable, so the back button and outside taps cannot close the prompt. The
        // positive button has no listener here, and the dialog itself is handed to
        // UpdateDialogShowListener when shown.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Update required")
                .setMessage("This version of the app is no longer supported. Please update to continue.")
                .setPositiveButton("Update", null)
                .setNegativeButton("Close", new DialogClickListener(this, 0))
                .setCancelable(false)
                .create();
        dialog.setOnShowListener(new UpdateDialogShowListener(this, dialog));
        dialog.show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pre_registration;
    }

    @Override
    public void initPresenter() {
        // Uses the injected presenter, so injectComponent must have run before this.
        attachPresenter(presenter, this);
    }

    @Override
    public void injectComponent(AppComponent appComponent) {
        ((AppComponentImpl) appComponent).injectPreRegistration(this);
    }
}
