/*
 * Lets a doctor report that a consultation belongs to a different department, then drops it.
 * onCreate reads the consultation id, type and issue type from the intent extras. It fills a
 * spinner from a remote-config topic list, or from the built-in speciality list when that list is
 * empty or fails to load; choosing the last entry reveals a free-text department field. Submit
 * validates the choice and opens a MessageDialog that gets this activity as its listener and as
 * its dismiss listener. dropConsultation reports the drop, closes the consultation locally, sends
 * a support note and a patient message, then finishes.
 */
package com.quatevio.doctors.support.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.network.RestAPIUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.tracing.TraceMachine;

import dialogs.MessageDialog;
import listeners.DropConfirmListener;
import com.quatevio.doctors.app.messages.MessageFactory;
import app.ui.AppToast;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class IncorrectDepartmentActivity extends AppCompatActivity implements View.OnClickListener, DropConfirmListener, DialogInterface.OnDismissListener, TraceFieldInterface {

    private static final String[] specialityNames = {"SELECT SPECIALITY", "Cardiology", "Diabetes Consult", "Dentistry", "Dermatology", "Endocrinology", "ENT", "Gastroenterology", "Gynecology", "General Medicine", "General Surgery", "Hair Scalp Care", "Infertility", "Lab Report Analysis", "Lactation consultation", "Nephrology", "Neurology", "Orthopedics", "Oncology", "Opthalmology", "Pediatrics", "Psychiatry", "Psychology", "Physiotherapy", "Pregnancy issues", "Rheumatology", "Sexology", "Urology", "Weight management", "I do not know"};
    private AppCompatSpinner specialitySpinner;
    private String consultationId;
    private LinearLayout overlayLayout;
    private int type;
    private int issueType;
    private EditText departmentNameInput;
    private TextInputLayout departmentNameWrapper;

    /**
     * Starts empty so the length check in onCreate falls back to specialityNames when the remote
     * list is missing, unparsable or empty.
     */
    private String[] departments = new String[0];

    public Trace _nr_trace;

    // Receives the New Relic trace for this activity
    @Override
    public void _nr_setTrace(Trace trace) {
        this._nr_trace = trace;
    }

    @Override
    public void onDialogConfirmed() {

    }

    @Override
    public void onBackPressed() {
        // Relaunches the previous issue screen with the same type, issue type and consultation id,
        // then finishes so this screen does not stay underneath it.
        IssueReport2AActivity.launch(type, issueType, IncorrectDepartmentActivity.this, consultationId);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.submit:
                // Position 0 is rejected whichever list was loaded, and so is -1 when nothing is
                // selected.
                if (specialitySpinner.getSelectedItemPosition() < 1) {
                    AppToast.showCenteredAsync("Please select a speciality");
                    return;
                }
                // The last position means the department must be typed. The dialog opens only once
                // that text is non-empty; otherwise the error is set on the field and nothing else
                // happens.
                if (specialitySpinner.getSelectedItemPosition() == departments.length - 1) {
                    if (!TextUtils.isEmpty(departmentNameInput.getText().toString())) {
                        showMessageDialog("We will reassign the consultation to a doctor from proper department, please do not reply to it.");
                    } else {
                        departmentNameInput.setError("Enter the department name");
                    }
                } else {
                    showMessageDialog("We will reassign the consultation to a doctor from selected department, please do not reply to it.");
                }
                break;
        }
    }

    /**
     * The overlay is shown before the dialog and hidden again in onDismiss. Because the dialog is
     * cancelable, a back-press dismissal also clears the overlay.
     */
    private void showMessageDialog(String message) {
        overlayLayout.setVisibility(View.VISIBLE);
        MessageDialog messageDialog = new MessageDialog(IncorrectDepartmentActivity.this);
        messageDialog.setCancelable(true);
        messageDialog.setMessage(message);
        messageDialog.setPositiveText("OK");
        messageDialog.setOnDismissListener(this);
        messageDialog.setListener(IncorrectDepartmentActivity.this);
        messageDialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        TraceMachine.startTracing("IncorrectDepartmentActivity");
        TraceMachine.enterMethod(null, "IncorrectDepartmentActivity#onCreate", null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incorrect_department);
        // Without extras, consultationId stays null and type and issueType stay 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            consultationId = bundle.getString("consultationId", "");
            type = bundle.getInt("type");
            issueType = bundle.getInt("issueType");

        }
        String[] defaultValues = DoctorAppUtils.VALUES;
        int len;
        try {

            // Expects a JSON object whose "topics" array holds plain strings. Any lookup or parse
            // failure is logged and only leaves departments as the empty-check below finds it.
            JSONArray jsonArray = new JSONObject(ApplicationValues.remoteConfig.getString("INCORRECT_DEPARTMENT_TOPICS")).getJSONArray("topics");
            departments = new String[jsonArray.length()];
            for (len = 0; len < jsonArray.length(); len++) {
                departments[len] = jsonArray.getString(len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppAnalyticsEvents.logException(e);
        }
        if (departments.length < 1) {
            departments = specialityNames;
        }
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        specialitySpinner = findViewById(R.id.speciality_spinner);
        // Spinner positions index straight into departments, which the submit check, the selection
        // listener and dropConsultation all rely on.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(IncorrectDepartmentActivity.this, android.R.layout.simple_spinner_dropdown_item, departments);
        specialitySpinner.setAdapter(arrayAdapter);
        overlayLayout = findViewById(R.id.overlay_layout);
        departmentNameInput = findViewById(R.id.inputDepartmentName);
        departmentNameWrapper = findViewById(R.id.departmentNameWrapper);
        specialitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the last entry shows the department field, focuses it and asks for the
                // soft keyboard. Failures there are only printed, so selection still works.
                if (position == departments.length - 1) {
                    departmentNameWrapper.setVisibility(View.VISIBLE);
                    try {
                        departmentNameInput.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(departmentNameInput, InputMethodManager.SHOW_IMPLICIT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the field's space, so the layout does not
                    // shift as the selection changes.
                    departmentNameWrapper.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        TraceMachine.exitMethod();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only hides the overlay that showMessageDialog showed; the null check covers a dismissal
        // before onCreate has bound the view.
        if (overlayLayout != null && overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void dropConsultation() {
        // Loaded by server consultation id; the fields of this record feed the drop report, the
        // support note and the patient message.
        Consultation consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(consultationId);
        String userSelectedDepartment = "";
        // Uses the typed name for the last spinner entry; for any other entry, the entry's own
        // text is the department that is reported.
        if (specialitySpinner.getSelectedItemPosition() == departments.length - 1) {
            userSelectedDepartment = departmentNameInput.getText().toString();
        } else {
            userSelectedDepartment = (String) specialitySpinner.getSelectedItem();
        }

        ApplicationValues.currentDoctor.getId();
        // Reports the drop with the fixed reason "Incorrect Department" and the chosen department,
        // then asks for pending requests to be synced straight away.
        RestAPIUtils.reportDroppedConsultation(consultation
                .getPatient(), consultation.getLastMessageId(), consultation.getTopic(), consultation.getConsultationId(), "Incorrect Department", userSelectedDepartment);
        RestAPIUtils.syncPendingRequests();
//Updating consultation
        consultation.setLocalDoctorClose("true");
        consultation.setDoctorClose("true");
        consultation.setConsultationType("dropped");
        consultation.setStatus("CLOSED");
        ConsultationDatabaseManager.getInstance().addConsultation(consultation);
        // Plain-text support note. The "Correct Department" line is added only when the department
        // text is non-empty.
        StringBuilder supportIssue = new StringBuilder();
        supportIssue.append("Consultation Support \n");
        supportIssue.append("----------------------------\n");
        supportIssue.append("Consultation Id: " + consultation.getConsultationId() + "\n");
        supportIssue.append("Patient Id: " + consultation.getPatient() + "\n");
        supportIssue.append("Reason: " + "Incorrect Department" + "\n");
        supportIssue.append("App Version: v2.5.79\n");
        if (!(userSelectedDepartment == null || userSelectedDepartment.isEmpty())) {
            supportIssue.append("Correct Department: " + userSelectedDepartment + "\n");
        }
        // The consultation is read again after the save above. The message is built with "0" for
        // its three id arguments, unlike the patient message below.
        Message message = MessageFactory.createMessage(ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(consultationId), Message.Type.TEXT, supportIssue.toString(), "0", "0", "0");
        try {
            // Attaches the reason and department as JSON meta. If this fails, it is logged and the
            // message is still saved and sent without meta.
            JSONObject contentMeta = new JSONObject();
            contentMeta.put("dropReason", "Incorrect Department");
            contentMeta.put("dropComments", userSelectedDepartment);
            message.setContentMeta(JSONObjectInstrumentation.toString(contentMeta));
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        // The message is flagged before it is saved, so the stored copy carries the flag.
        message.setTryingWithRetrofit("true");
        try {
            MessageDatabaseManager.getInstance().addMessage(message);
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        // The patient message fills the template placeholders. The name falls back to "Patient"
        // when it is null or the literal text "null", e.g. a null name gives "Patient". Any
        // failure skips only this message.
        try {
            String patient = "Patient";
            if (consultation.getName() != null && !consultation.getName().equalsIgnoreCase("null")) {
                patient = consultation.getName();
            }
            String msg = getResources().getString(R.string.unknown_language_patient_message)
                    .replace("[PatientName]", patient)
                    .replace("[Department]", userSelectedDepartment)
                    .replace("[DoctorName]", ApplicationValues.currentDoctor.getName())
                    .replace("[SupportNumber]", ApplicationValues.remoteConfig.getString("patient_support_number"));
            // Unlike the support note, this message carries the patient id, the server
            // consultation id and the local consultation id.
            Message sentMessage = MessageFactory.createMessage(consultation, Message.Type.TEXT, msg, consultation.getPatient(), consultationId, consultation.getLocalConsultationId().toString());
            MessageDatabaseManager.getInstance().addMessage(sentMessage);
            RestAPIUtils.sendMessage(sentMessage);
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        // Sent in its own try, so a failure in the patient message above does not stop the support
        // note.
        try {
            RestAPIUtils.sendMessage(message);
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        AppAnalyticsEvents.reportIssue("CHAT", "Incorrect Department");
        // Finishes without relaunching a previous screen, so the doctor leaves the issue flow.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The start and stop hooks tell ApplicationStateMonitor when this activity enters and
        // leaves the foreground.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
