/*
 * Collects a doctor's sign-up details and checks the name, gender and phone number. When all three
 * pass, it packs every field, device identifiers and stored login values into a string map, hands
 * the map to RegisteringActivity and closes. onCreate wires the form views and their listeners.
 * The toolbar back arrow and the Back key both return to PreRegistrationActivity. The presenter
 * arrives through injectComponent and is attached in initPresenter.
 */
package com.quatevio.doctors.app.screens;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Doctor;
import com.quatevio.doctors.app.presenters.GenericPresenter;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONObject;

import app.device.info.DeviceInfo;
import app.di.AppComponent;
import app.di.AppComponentImpl;
import app.preferences.SecurePrefs;

@Instrumented
public class RegisterActivity extends BasePresenterActivity<GenericPresenter> implements View.OnClickListener {

    /**
     * Set by injectComponent through AppComponentImpl.injectRegister; initPresenter then attaches
     * it.
     */
    @Inject
    GenericPresenter presenter2;
    EditText emailInput;
    /**
     * Set by onClick to "Male", "Female" or "NA"; "NA" blocks submission.
     */
    String gender;
    String phoneNumber;
    RadioButton maleRadio, femaleRadio, titleDrRadio, titleMsRadio, titleMrRadio, titleMrsRadio;
    String profileJson;
    /**
     * Honorific with a trailing space, placed in front of the typed name.
     */
    String title;
    private EditText addressInput;
    /**
     * The same object as this, assigned at the end of onCreate; onClick uses it for toasts and
     * device lookups.
     */
    private RegisterActivity activity;
    private EditText experienceInput;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText qualificationInput;
    private Button submitButton;
    private EditText registrationIdInput;
    private EditText specialityInput;
    private RadioGroup genderGroup, designationGroup;

    public RegisterActivity() {
        new Doctor();
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results for request code 1234 are handled. RESULT_OK (-1) copies the "authAccount"
        // extra into the email field, RESULT_CANCELED (0) shows a toast, and any other result code
        // is ignored.
        if (requestCode == 1234) {
            if (resultCode == -1) {
                intent.getStringExtra("authAccount");
                this.emailInput.setText(intent.getStringExtra("authAccount"));
            } else if (resultCode == 0) {
                Toast.makeText(this, "Account picked Cancel", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back replaces this form with the pre-registration screen, tagging the source as
        // "RegisterActivity", and finishes so the form is not kept.
        PreRegistrationActivity.launch(this, "RegisterActivity");
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is handled; clicks on any other view do nothing.
        if (view.getId() == R.id.btnCreateDoc) {
            try {
                // The text is trimmed before the checks, so surrounding spaces never cause a
                // rejection. For example, "+911234567890" is kept, "9876543210" becomes "" because
                // it lacks the leading "+", and "+12*34" becomes "" because of its "*". An empty
                // result stops submission further down.
                String p = this.phoneInput.getText().toString().trim();
                String[] labels = DoctorAppUtils.dosageLabels;
                // Only numbers in international format without dial codes are accepted
                this.phoneNumber = (p == null || p.contains("*") || p.contains("#") || p.isEmpty() || !p.startsWith("+")) ? "" : p;
            } catch (Exception e) {
                e.printStackTrace();
                // An exception while reading the field is treated the same as an invalid number.
                this.phoneNumber = "";
            }
            int checkedRadioButtonId = this.genderGroup.getCheckedRadioButtonId();
            // With nothing selected the group returns -1, which matches neither id, so gender
            // becomes "NA".
            if (checkedRadioButtonId != R.id.adddoc_rb_female) {
                this.gender = checkedRadioButtonId != R.id.adddoc_rb_male ? "NA" : "Male";
            } else {
                this.gender = "Female";
            }
            // An unchecked group or an unknown id falls back to "Dr. ", so a title is always set.
            // For example, "Mr. " plus "Name" sends "Mr. Name".
            switch (this.designationGroup.getCheckedRadioButtonId()) {
                case R.id.adddoc_title_Dr:
                    this.title = "Dr. ";
                    break;
                case R.id.adddoc_title_Mrs:
                    this.title = "Mrs. ";
                    break;
                case R.id.adddoc_title_Mr:
                    this.title = "Mr. ";
                    break;
                case R.id.adddoc_title_Ms:
                    this.title = "Ms. ";
                    break;
                default:
                    this.title = "Dr. ";
                    break;
            }
            // The checks run in the order name, gender, phone, and only the first failure is
            // reported. Name and phone failures also move focus to their field; a gender failure
            // does not.
            if (this.nameInput.getText().toString().trim().equals("")) {
                DoctorAppUtils.showToast(this.activity, "Enter your name");
                this.nameInput.requestFocusFromTouch();
            } else if (this.gender.equals("NA")) {
                DoctorAppUtils.showToast(this.activity, "Select your gender");
            } else if (this.phoneNumber.equals("")) {
                DoctorAppUtils.showToast(this.activity, "Enter a valid phone number");
                this.phoneInput.requestFocusFromTouch();
            } else {
                // A raw map of strings. HashMap is Serializable, which lets it travel as an intent
                // extra and be read back with getSerializableExtra.
                HashMap params = new HashMap();
                params.put("name", this.title + this.nameInput.getText().toString());
                params.put("username", DeviceInfo.getImei(this.activity));
                params.put("password", DeviceInfo.getImei(this.activity));
                params.put("speciality", this.specialityInput.getText().toString());
                params.put("registrationId", this.registrationIdInput.getText().toString().trim());
                params.put("phonenumber", this.phoneNumber);
                params.put("signature", "");
                params.put("address", this.addressInput.getText().toString().trim());
                params.put("qualification", this.qualificationInput.getText().toString());
                params.put("device", DeviceInfo.getDeviceModel());
                // When the "fb_account_kit_login" pref is "true" (its default when unset) and an
                // access token is stored, the stored token values are added and the stored phone
                // number replaces the typed one.
                if (SecurePrefs.getStringPref("fb_account_kit_login", "true").equalsIgnoreCase("true") && !TextUtils.isEmpty(SecurePrefs.getStringPref("accessToken", ""))) {
                    params.put("accessToken", SecurePrefs.getStringPref("accessToken", ""));
                    params.put("appId", SecurePrefs.getStringPref("appId", ""));
                    params.put("accountId", SecurePrefs.getStringPref("accountId", ""));
                    params.put("phonenumber", SecurePrefs.getStringPref("phonenumber", ""));
                    params.put("sgt", SecurePrefs.getStringPref("sgt", "0"));
                }
                String email = this.emailInput.getText().toString().trim();
                // Email is sent only when it is non-empty and matches the platform email pattern;
                // otherwise the key is left out rather than sent empty.
                if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    params.put("email", email);
                }
                params.put("platform", "Android");
                // Qualification, address and experience go into one JSON string, which is sent as
                // the "profile" param and also passed on to the next screen. If building it fails,
                // neither is set and profileJson keeps its earlier value.
                JSONObject profileObject = new JSONObject();
                try {
                    profileObject.put("qualification", this.qualificationInput.getText().toString());
                    profileObject.put("address", this.addressInput.getText().toString().trim());
                    profileObject.put("experience", this.experienceInput.getText().toString());
                    params.put("profile", profileObject.toString());
                    this.profileJson = profileObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("location", DeviceInfo.getLocationInfo(this));
                params.put("gcm", SecurePrefs.getStringPref("fcm_id", "NA"));
                params.put("imei", DeviceInfo.getImei(this.activity));
                params.put("meta", "");
                // "version" first holds the OS version and is then overwritten by the app's
                // versionName. If the package lookup fails, the OS version stays.
                params.put("version", DeviceInfo.getOsVersion());
                params.put("domain", "Doctor");
                try {
                    params.put("version", this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String profile = this.profileJson;
                String sex = this.gender;
                // The next screen receives the map, the profile JSON and the gender. Finishing
                // here removes the form so Back does not return to it.
                Intent intent = new Intent(this, RegisteringActivity.class);
                intent.putExtra("params", params);
                intent.putExtra("profileObjStr", profile);
                intent.putExtra("sex", sex);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right);
                finish();
            }
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        nameInput = findViewById(R.id.inputName);
        genderGroup = findViewById(R.id.adddoc_rg_sex);
        designationGroup = findViewById(R.id.adddoc_designation);
        phoneInput = findViewById(R.id.inputNumber);
        experienceInput = findViewById(R.id.inputExperience);
        qualificationInput = findViewById(R.id.inputQualification);
        emailInput = findViewById(R.id.inputEmail);
        addressInput = findViewById(R.id.inputClinicAddress);
        registrationIdInput = findViewById(R.id.inputRegID);
        specialityInput = findViewById(R.id.add_doc_spinner_speciality);
        submitButton = findViewById(R.id.btnCreateDoc);
        maleRadio = findViewById(R.id.adddoc_rb_male);
        titleDrRadio = findViewById(R.id.adddoc_title_Dr);
        titleMrRadio = findViewById(R.id.adddoc_title_Mr);
        titleMsRadio = findViewById(R.id.adddoc_title_Ms);
        titleMrsRadio = findViewById(R.id.adddoc_title_Mrs);

        // Each gender and title radio button gets its own check-change listener that holds this
        // activity.
        maleRadio.setOnCheckedChangeListener(new MaleRadioColorListener(this));
        femaleRadio = findViewById(R.id.adddoc_rb_female);
        femaleRadio.setOnCheckedChangeListener(new FemaleRadioColorListener(this));
        titleDrRadio.setOnCheckedChangeListener(new TitleDrRadioColorListener(this));
        titleMrRadio.setOnCheckedChangeListener(new TitleMrRadioColorListener(this));
        titleMrsRadio.setOnCheckedChangeListener(new TitleMrsRadioColorListener(this));
        titleMsRadio.setOnCheckedChangeListener(new TitleMsRadioColorListener(this));
        submitButton.setOnClickListener(this);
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
        String[] stringArray = getResources().getStringArray(R.array.specialization_v2);

        new ArrayAdapter<>(this, R.layout.simple_spinner_center_layout, stringArray);
        emailInput.setOnFocusChangeListener(new EmailFocusListener(this));

        // A phone number already saved in SecurePrefs is shown and the field is disabled, so the
        // typed number cannot differ from the stored one that may be sent with the login tokens.
        if (!TextUtils.isEmpty(SecurePrefs.getStringPref("phonenumber", ""))) {
            phoneInput.setText(SecurePrefs.getStringPref("phonenumber", ""));
            phoneInput.setEnabled(false);
        }
        // Assigned last; onClick reads it, and clicks are not handled on the main thread until
        // onCreate has returned.
        this.activity = this;

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home does the same as Back, then still passes the item to the superclass and returns its
        // result.
        if (menuItem.getItemId() == android.R.id.home) {
            PreRegistrationActivity.launch(this, "RegisterActivity");
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        ApplicationValues.mainActivityName = RegisterActivity.class.getName();
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_registration;
    }

    @Override
    public final void initPresenter() {
        // attachPresenter calls attachView on presenter2, so injectComponent must have filled it
        // first.
        attachPresenter(this.presenter2, this);
    }

    /**
     * The component is cast to AppComponentImpl, so only that implementation can be passed here.
     */
    @Override
    public final void injectComponent(AppComponent appComponent) {
        ((AppComponentImpl) appComponent).injectRegister(this);
    }

}
