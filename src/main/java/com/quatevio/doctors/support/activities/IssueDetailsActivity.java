/*
 * Collects details for a support issue on a consultation and sends them to support as a chat
 * message. startIssueDetails passes level1, type, issueType and consultationId as extras and
 * finishes the caller; onCreate reads them back. For issueType 9203 it shows a language spinner in
 * place of the free-text field. Submit builds a text report with buildIssueText and hands it to
 * submitIssue. submitIssue saves and sends the message with JSON meta and logs analytics; for
 * issue types 9203 and 9204 it also reports the consultation as dropped. Back relaunches one of
 * two earlier screens, depending on level1.
 */
package com.quatevio.doctors.support.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.network.RestAPIUtils;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.tracing.TraceMachine;

import app.device.info.DeviceInfo;
import com.quatevio.doctors.app.messages.MessageFactory;
import app.ui.AppToast;

import org.json.JSONObject;

@Instrumented
public class IssueDetailsActivity extends AppCompatActivity implements View.OnClickListener, TraceFieldInterface {
    private boolean returnToIssueReport;
    private int type;
    private int issueType;
    private String consultationId;
    private AppCompatTextView issueDetailText;
    private Spinner languageSpinner;
    private final String[] languages = {"English", "Hindi", "Kannada", "Telugu", "Tamil", "Malayalam", "Bengali",
            "Punjabi", "Bhojpuri", "Urdu", "Marathi", "Kashmiri", "Tulu", "Gujarati", "Assamese", "Marwari", "Unknown language"};
    private View spinSeparator;
    private Consultation consultation;

    private AppCompatEditText detailsInput;

    public Trace _nr_trace;

    // Receives the New Relic trace for this activity
    @Override
    public void _nr_setTrace(Trace trace) {
        this._nr_trace = trace;
    }

    /**
     * Finishes the caller, so going back depends on onBackPressed here, which relaunches the
     * earlier screen explicitly.
     */
    public static void startIssueDetails(Activity activity, boolean level1, int type, int issueType, String consultationId) {
        Intent intent = new Intent(activity, IssueDetailsActivity.class);
        intent.putExtra("level1", level1);
        intent.putExtra("type", type);
        intent.putExtra("issueType", issueType);
        intent.putExtra("consultationId", consultationId);
        activity.startActivity(intent);
        activity.finish();
    }

    public void onBackPressed() {
        // When level1 is true, returns to IssueReportActivity with only the type; otherwise
        // returns to IssueReport2AActivity with the issue type as well. Both paths use the
        // slide-from-left transition.
        if (this.returnToIssueReport) {
            IssueReportActivity.start(this, this.type, this.consultationId);
            finish();
        } else {
            IssueReport2AActivity.launch(this.type, this.issueType, this, this.consultationId);
        }
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                return;
            case R.id.submit:
                // Kept in a field because submitIssue later uses it for the dropped-consultation
                // report.
                consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(this.consultationId);
                // Language path: the chosen language serves as both the comment in the report and
                // the report text, with no further validation.
                if (issueType == 9203) {
                    String language = languageSpinner.getSelectedItem().toString();
                    submitIssue(buildIssueText(consultation, language), language);
                    return;
                }
                String details = detailsInput.getText().toString();
                // The other issue types need non-empty details; empty input sets a field error,
                // shows a toast and submits nothing.
                if (TextUtils.isEmpty(details)) {
                    detailsInput.setError("Cannot be empty");
                    AppToast.showCenteredAsync("Details cannot be empty");
                    return;
                }
                submitIssue(buildIssueText(consultation, details), details);
                return;
            default:
                return;
        }
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        TraceMachine.startTracing("IssueDetailsActivity");
        TraceMachine.enterMethod(null, "IssueDetailsActivity#onCreate", null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        findViewById(R.id.back).setOnClickListener(this);
        issueDetailText = findViewById(R.id.issue_detail_text);
        detailsInput = findViewById(R.id.detail_et);
        languageSpinner = findViewById(R.id.lang_spinner);
        spinSeparator = findViewById(R.id.spin_separator);
        languageSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, languages));
        findViewById(R.id.submit).setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras, returnToIssueReport stays false and type and issueType stay 0, so the
        // free-text layout is shown.
        if (bundle != null) {
            returnToIssueReport = bundle.getBoolean("level1");
            type = bundle.getInt("type");
            issueType = bundle.getInt("issueType");
            consultationId = bundle.getString("consultationId", "");
        }
        // Only one input is visible at a time. The separator belongs with the spinner, so it is
        // shown only alongside it.
        if (issueType == 9203) {
            issueDetailText.setText("Please let us know in which language the patient is comfortable");
            languageSpinner.setVisibility(View.VISIBLE);
            spinSeparator.setVisibility(View.VISIBLE);
            detailsInput.setVisibility(View.GONE);
        } else {
            languageSpinner.setVisibility(View.GONE);
            detailsInput.setVisibility(View.VISIBLE);
            spinSeparator.setVisibility(View.GONE);
        }
        TraceMachine.exitMethod();
    }

    private void submitIssue(String issueText, String reportTxt) {
        // Looked up again on its own. refConsultationId goes into the meta only when this lookup
        // finds a record.
        Consultation reportedConsultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(this.consultationId);
        Message unknownLangMessage = MessageFactory.createMessage(reportedConsultation, Message.Type.TEXT, issueText, "0", "0", "0");
        String reason = "";
        // Only 9204 and 9203 get a reason. Any other type keeps an empty reason, which skips the
        // drop report below.
        if (issueType == 9204) {
            reason = "Abusive Patient";
        } else if (issueType == 9203) {
            reason = "Language Issue";
        }
        try {
            JSONObject contentMeta = new JSONObject();
            contentMeta.put("dropReason", reason);
            contentMeta.put("dropComments", reportTxt);
            if (reportedConsultation != null) {
                contentMeta.put("refConsultationId", consultationId);
            }
            unknownLangMessage.setContentMeta(JSONObjectInstrumentation.toString(contentMeta));
        } catch (Exception ex) {
            AppAnalyticsEvents.logException(ex);
        }
        // Each persistence and send step has its own try, so a failure is logged and the later
        // steps still run.
        unknownLangMessage.setTryingWithRetrofit("true");
        try {
            MessageDatabaseManager.getInstance().addMessage(unknownLangMessage);
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        try {
            RestAPIUtils.sendMessage(unknownLangMessage);
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        // Type 9202 is tracked as "CHAT"; every other type is tracked as "HOME".
        String trackSource = (type == 9202) ? "CHAT" : "HOME";
        AppAnalyticsEvents.reportIssue(trackSource, reportTxt);
        AppToast.showCenteredAsync("Issue Reported to Support");
        // The drop report needs both a reason and the consultation loaded at submit. For example,
        // issueType 9204 with a found record reports reason "Abusive Patient" with the typed
        // details.
        if (!TextUtils.isEmpty(reason) && consultation != null) {
            String patient = consultation.getPatient();
            ApplicationValues.currentDoctor.getId();
            RestAPIUtils.reportDroppedConsultation(patient, consultation.getLastMessageId(), consultation.getTopic(), consultation.getConsultationId(), reason, reportTxt);
        }

        // Finishes without relaunching an earlier screen, ending the issue flow.
        finish();
    }

    private String buildIssueText(Consultation consultation, String comments) {
        StringBuilder issueText = new StringBuilder();
        issueText.append("Issue Reported").append("\n");
        issueText.append("----------------------------");
        issueText.append("\n");
        String[] defaultValues = DoctorAppUtils.VALUES;
        // A null consultation or an empty id falls back to "NA"; the patient line below does the
        // same.
        issueText.append("Consultation: ").append(consultation == null || TextUtils.isEmpty(consultation.getConsultationId()) ? "NA" : consultation.getConsultationId()).append("\n");
        issueText.append("Patient: ").append(consultation == null || TextUtils.isEmpty(consultation.getPatient()) ? "NA" : consultation.getPatient()).append("\n");
        // For example, issueType 9204 with comments "rude" gives "Description: The patient is
        // abusive." then "Comments : rude". Other types put the comments straight after
        // "Description: ".
        if (issueType == 9204) {
            issueText.append("Description: The patient is abusive. ").append("\n");
            issueText.append("Comments : ").append(comments).append("\n");
        } else if (issueType == 9203) {
            issueText.append("Description: Unknown Language ").append("\n");
            issueText.append("Comments : ").append(comments).append("\n");
        } else {
            issueText.append("Description: ").append(comments).append("\n");
        }
        issueText.append("App Version: ").append("v2.5.79").append("\n");
        Context appContext = ApplicationValues.appContext;
        // The OS version comes from DeviceInfo, after the fixed app version line.
        issueText.append("Android Version: ").append(DeviceInfo.getOsVersion()).append("\n");
        return issueText.toString();
    }

    protected void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
