/*
 * Sends the sign-up map prepared by RegisterActivity to LoginPresenter.requestLogin and shows the
 * doctor's name and address while it waits. The presenter answers through showLoginResult. A
 * failure shows an error and a retry button that sends the same map again. A success builds the
 * current Doctor, saves registration flags, fetches the remote configuration and then opens the
 * home screen. If the intent carries no map, the screen returns to pre-registration at once.
 */
package com.quatevio.doctors.app.screens;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Doctor;
import com.quatevio.doctors.app.presenters.LoginPresenter;
import com.quatevio.doctors.app.presenters.LoginView;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.consult.screens.HomeScreenActivity;
import com.quatevio.doctors.network.reponseModels.LoginResponse;

import java.util.HashMap;

import javax.inject.Inject;

import app.device.info.DeviceInfo;
import app.ui.callbacks.ResultContinuation;
import app.di.AppComponent;
import app.di.AppComponentImpl;
import jalvodex.JalvoDexLauncher;
import app.preferences.SecurePrefs;

public class RegisteringActivity extends BasePresenterActivity<LoginPresenter> implements LoginView {
    /**
     * Must be injected and attached before onCreate reaches its requestLogin call, which uses it
     * directly.
     */
    @Inject
    LoginPresenter presenter3;
    private AppCompatTextView doctorAddressText;
    private AppCompatTextView doctorNameText;
    private AppCompatTextView errorText, retryButton;
    private LinearLayout loadingLayout;
    private HashMap<String, String> params;
    private String location;
    private String profileJson;
    private String sex;

    @Override
    public final void onBackPressed() {
        PreRegistrationActivity.launch(this, "RegisteringActivity");
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Missing extras or a failed cast leave params null, which sends the user back further
        // down.
        if (this.getIntent().getExtras() != null && this.getIntent().getExtras().containsKey("params")) {
            try {
                this.params = (HashMap) this.getIntent().getSerializableExtra("params");
                this.profileJson = this.getIntent().getStringExtra("profileObjStr");
                this.sex = this.getIntent().getStringExtra("sex");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.loadingLayout = findViewById(R.id.loading_layout);
        this.errorText = findViewById(R.id.error_text);
        this.retryButton = findViewById(R.id.btnRetry);
        this.doctorNameText = findViewById(R.id.doctor_name);
        this.doctorAddressText = findViewById(R.id.doctor_address);
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.errorText.setVisibility(View.GONE);
        this.retryButton.setVisibility(View.GONE);
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Retry resets the views to the loading state and sends the unchanged map again;
                // the presenter's next showLoginResult decides what follows.
                if (RegisteringActivity.this.params != null) {
                    RegisteringActivity.this.loadingLayout.setVisibility(View.VISIBLE);
                    RegisteringActivity.this.errorText.setVisibility(View.GONE);
                    RegisteringActivity.this.retryButton.setVisibility(View.GONE);
                    RegisteringActivity.this.presenter3.requestLogin(RegisteringActivity.this.params);
                }
            }
        });
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        try {
            this.setSupportActionBar(toolbar);
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setDisplayShowHomeEnabled(true);
                this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_gray_24dp);
                this.getSupportActionBar().setTitle("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> loadedParams = this.params;
        if (loadedParams != null) {
            // The name comes from the "name" key RegisterActivity filled, so it already includes
            // the title.
            this.doctorNameText.setText(loadedParams.get("name"));
            this.doctorAddressText.setText(this.params.get("address"));
        }
        HashMap<String, String> requestParams = this.params;
        if (requestParams != null) {
            this.presenter3.requestLogin(requestParams);
        } else {
            // With no params there is nothing to send, so the screen returns to pre-registration.
            onBackPressed();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Home does the same as Back and still passes the item to the superclass.
            PreRegistrationActivity.launch(this, "RegisteringActivity");
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void showLoginResult(LoginResponse loginResponse) {
        // Only a response whose success value is exactly 1 counts as a success. A null response or
        // any other value shows the error text and the retry button.
        if (loginResponse == null || loginResponse.getSuccess() != 1) {
            this.loadingLayout.setVisibility(View.GONE);
            this.errorText.setVisibility(View.VISIBLE);
            this.retryButton.setVisibility(View.VISIBLE);
            return;
        }
        this.location = DeviceInfo.getLocationInfo(this);
        // The profile JSON and location are put on the response before mapping so the resulting
        // Doctor carries them; gender is set afterwards from the extra.
        loginResponse.setProfile(this.profileJson);
        loginResponse.setLocation(this.location);
        Doctor doctor = DoctorAppUtils.mapLoginResponseToDoctor(loginResponse);
        doctor.setSex(this.sex);
        // Stored as the app-wide current doctor; "isRegistered" is then saved as "1" along with
        // the server's sgt value.
        ApplicationValues.currentDoctor = doctor;
        SecurePrefs.putStringPref("isRegistered", "1");
        SecurePrefs.putStringPref("sgt", loginResponse.getSgt());
        new JalvoDexLauncher();
        // Home opens once the remote configuration is fetched and activated, as after sign-in
        ApplicationValues.remoteConfig.fetch().onSuccessTask(new ResultContinuation(1)).addOnCompleteListener(task -> {
            // addOnCompleteListener fires whether the fetch chain succeeds or fails, so the home
            // screen opens once it settles either way.
            HomeScreenActivity.startHome(this);
            finish();
        });
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_registering_user;
    }

    @Override
    public final void initPresenter() {
        // presenter3 must already be injected, since attachPresenter calls attachView on it.
        attachPresenter(this.presenter3, this);
    }

    @Override
    public final void injectComponent(AppComponent appComponent) {
        ((AppComponentImpl) appComponent).injectRegistering(this);
    }
}
