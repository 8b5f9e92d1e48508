package com.quatevio.doctors.support.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.IssueOptionsAdapter;

import app.device.info.AnalyticsLogger;
import app.device.info.DeviceInfo;

import app.calldialog.CallDialog;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.app.screens.BasePresenterActivity;
import com.quatevio.doctors.chat.screens.ChatMessagesActivity;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.CleverTapHelper;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.network.retrofitUtils.ProgressListener;
import com.quatevio.doctors.others.Llm;
import com.quatevio.doctors.support.mvp.SupportPresenter;
import com.quatevio.doctors.support.mvp.SupportView;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import app.di.AppComponent;
import app.di.AppComponentImpl;

import dialogs.MessageDialog;

import listeners.IssueDialogListener;
import listeners.IssueOptionListener;

import com.quatevio.doctors.app.messages.MessageFactory;

import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONObject;

@Instrumented
public class IssueReport2AActivity extends BasePresenterActivity<SupportPresenter> implements IssueOptionListener, IssueDialogListener,
        DialogInterface.OnDismissListener, SupportView {
    private String[] doctorReasons = new String[]{"Not my department", "I am not available",
            "Physical examination required", "Unknown language",
            "Patient wants abortion pill",
            "Patient Wants Chat"};
    private String[] patientBehaviourReasons = new String[]{"Patient is not responding", "Abusive patient", "Multiple questions asked"};
    private String[] appIssueOptions = new String[]{"Messages are not getting sent or received", "Cannot receive images", "App is slow or hanging", "Cannot open reports", "Cannot connect call", "Notification not received"};
    private String[] callIssueOptions = new String[]{"Patient doesn't want call", "Unable to call patient", "Call is already completed", "Patient is not answering call"};
    @Inject
    public SupportPresenter presenter;

    private int issueType, issueTypeId, selectedIndex = -1;
    private LinearLayout overlayLayout;
    private String selectedReason = "";
    private String consultationId;
    private boolean patientInformed = false;
    private Consultation consultation;


    private static String buildIssueReport(Consultation consultation, String reason) {
        StringBuilder sb = new StringBuilder("Issue Reported\n");
        sb.append(
                "----------------------------\n");
        sb.append("Consultation: ").append(consultation == null || TextUtils.isEmpty(consultation.getConsultationId()) ? "NA" : consultation.getConsultationId());
        sb.append("\nPatient: ").append(consultation == null || TextUtils.isEmpty(consultation.getPatient()) ? "NA" : consultation.getPatient());
        sb.append("\nReason: ").append(reason);
        sb.append("\nApp Version: v");
        sb.append("2.5.79");
        sb.append("\nAndroid Version: ").append(DeviceInfo.getOsVersion()).append("\n");

        return sb.toString();
    }

    private void showMessageDialog(String message, String positiveText) {
        overlayLayout.setVisibility(View.VISIBLE);
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setListener(IssueReport2AActivity.this);
        messageDialog.setMessage(message);
        messageDialog.setPositiveText(positiveText);
        messageDialog.setCancelable(true);
        messageDialog.setOnDismissListener(this);
        if (!isFinishing()) {
            messageDialog.show();
        }
    }

    private void saveAndSendIssueMessage(String reason, String reasonData) {
        Consultation consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(consultationId);
        Message message = MessageFactory.createMessage(consultation, Message.Type.TEXT, reason, "0", "0", "0");
        try {
            JSONObject contentMeta = new JSONObject();
            contentMeta.put("dropReason", reasonData);
            contentMeta.put("dropComments", "");
            contentMeta.put("refConsultationId", consultationId);
            message.setContentMeta(JSONObjectInstrumentation.toString(contentMeta));
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        message.setTryingWithRetrofit("true");
        try {
            MessageDatabaseManager.getInstance().addMessage(message);
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        try {
            RestAPIUtils.sendMessage(message);
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        // 9202 is the chat issue type
        AppAnalyticsEvents.reportIssue(issueType == 9202 ? "CHAT" : "HOME", reasonData);
    }

    public static void launch(int type, int issueType, Activity activity, String consultationId) {
        Intent intent = new Intent(activity, IssueReport2AActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("issueType", issueType);
        intent.putExtra("consultationId", consultationId);
        activity.startActivity(intent);
        activity.finish();
    }

    private void openChatMessages() {
        Intent intent = new Intent(this, ChatMessagesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("patientId", "0");
        intent.putExtra("consultationId", "0");
        intent.putExtra("localConsultationId", "0");
        intent.putExtra("source", "com.quatevio.doctors.support.activities.IssueReport2AActivity");
        startActivity(intent);
        finish();
    }

    @Override
    public final void onOptionSelected(int option) {
        if (option > -1) {
            switch (issueTypeId) {
                // app issues
                case 9205: {
                    if (option < appIssueOptions.length) {
                        selectedIndex = option;
                        switch (option) {
                            case 0:
                                showMessageDialog("1. Please check if the internet is Ok\n" +
                                        "2. Messages may be in queue, please wait for 5 minutes\n" +
                                        "3. If the issue still persist you can call support", "CALL");
                                break;

                            case 1:
                                showMessageDialog("1. Please check your internet\n" +
                                        "2. Some images may be large and so they may take time to open\n" +
                                        "3. If you still are facing issues you can talk to support", "TALK TO SUPPORT");
                                break;

                            case 2:
                                showMessageDialog("Sorry for the inconvenience caused. We will inform the same to support.", "OK");
                                break;
                            case 3:
                                showMessageDialog("1. Please check your internet\n" +
                                        "2. The reports may be download in a queue, please wait for 10 minutes\n" +
                                        "3. You can check the progress of currently downloading file in the notification bar\n" +
                                        "4. If the issue persists, talk to support", "TALK TO SUPPORT");
                                break;
                            case 4:
                                showMessageDialog("1. Kindly check your network\n" +
                                        "2. Call from your registered number\n" +
                                        "3. If problem still exists, try after some time.", "OK");
                                break;
                            case 5:
                                showMessageDialog("We apologize for the inconvenience. We will escalate the same to the relevant team. Thank you for reporting", "OK");
                                break;
                        }
                    }
                    break;
                }
                // doctor-side reasons
                case 9203: {
                    if (option < doctorReasons.length) {
                        selectedIndex = option;
                        switch (option) {
                            case 0: {
                                String consultationId = this.consultationId;
                                int issueType = this.issueType;
                                Intent intent = new Intent(this, IncorrectDepartmentActivity.class);
                                intent.putExtra("consultationId", consultationId);
                                intent.putExtra("type", issueType);
                                intent.putExtra("issueType", issueTypeId);
                                startActivity(intent);
                                finish();
                                break;
                            }
                            case 1:
                                showMessageDialog("We are switching off your availability, you will not be getting any cases. " +
                                        "You can inform us once you are available.", "OK");
                                break;
                            case 2:
                                try {
                                    RestAPIUtils.askPatientInformed(consultationId, ApplicationValues.currentDoctor.getId(), new ProgressListener() {
                                        @Override
                                        public final void onProgress(int progress) {
                                            boolean informed = progress == 1;
                                            patientInformed = informed;
                                            if (progress == 1) {
                                                showMessageDialog("Thank you for informing us. We will share the same with the patient.", "OK");
                                            } else {
                                                showMessageDialog(ApplicationValues.appContext.getString(R.string.please_call_patient_before_dropping_consult), "OK");
                                            }
                                        }
                                    });

                                } catch (Exception e) {
                                    AppAnalyticsEvents.logException(e);
                                    e.printStackTrace();
                                }
                                break;
                            case 3:
                                IssueDetailsActivity.startIssueDetails(this, false, issueType, issueTypeId, consultationId);
                                break;
                            case 4:
                                showMessageDialog("Thank you for reporting. We will forward the same to the relevant team for necessary action.", "OK");
                                break;
                            case 5:
                                showMessageDialog("Thank you for reporting. Please continue with the consultation", "OK");
                                break;
                        }
                    }
                    break;
                }
                // patient behaviour
                case 9204: {
                    if (option < patientBehaviourReasons.length) {
                        selectedIndex = option;
                        switch (option) {
                            case 0:
                                showMessageDialog("We will try to connect to the patient, request you to handle other patients till that time.", "OK");
                                break;
                            case 1:
                                IssueDetailsActivity.startIssueDetails(this, false, issueType, issueTypeId, consultationId);
                                break;
                            case 2:
                                showMessageDialog("We do not have a clear policy for the same, please handle the patient in a polite manner.", "OK");
                                break;
                        }

                    }
                    break;
                }
                // call issues
                case 9206: {
                    if (option < callIssueOptions.length) {
                        selectedIndex = option;
                        selectedReason = callIssueOptions[option];
                        switch (option) {
                            case 0:
                                showMessageDialog("We will forward this request from the patient. Please give us a few minutes to process this request.", " Talk to support");
                                break;
                            case 1:
                                showMessageDialog("Thank you for reporting the issue. Please give us a few minutes to rectify this or reassign a new case", "Submit Request");
                                break;
                            case 2:
                                showMessageDialog("Thank you for reporting this issue.Please give us a few minutes to process this and assign a new case", "Submit Issue");
                                break;
                            case 3:
                                showMessageDialog("Thank you for reporting this. Please give us a few minutes to follow up with the patient and assign a new case", "Talk to support");
                                break;
                        }

                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void onNoAction() {

    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (overlayLayout != null) {
            if (overlayLayout.getVisibility() == View.VISIBLE) {
                overlayLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_issue_report_2a;
    }

    @Override
    public final void initPresenter() {
        attachPresenter(presenter, this);
    }

    @Override
    public final void injectComponent(AppComponent component) {
        ((AppComponentImpl) component).injectIssueReport(this);
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_report_2a);
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("type")) {
            issueType = bundle.getInt("type", 9201);
        } else {
            issueType = 9201;
        }
        if (bundle.containsKey("issueType")) {
            issueTypeId = bundle.getInt("issueType", 9205);
        } else {
            finish();
        }
        if (bundle.containsKey("consultationId")) {
            consultationId = bundle.getString("consultationId", "");
        } else {
            consultationId = "";
        }

        if (!TextUtils.isEmpty(consultationId)) {
            consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(consultationId);
        }

        // 9207: patient wants chat, reported right away
        if (issueTypeId == 9207) {
            CleverTapHelper.getInstance().trackEventWithDoctorId("Patient Wants Chat");
            String reason = "Patient Wants Chat";
            saveAndSendIssueMessage(buildIssueReport(consultation, reason), reason);
            openChatMessages();
            finish();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setElevation(4.0f);

        AppCompatImageView backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.issues_rv);
        IssueOptionsAdapter adapter = new IssueOptionsAdapter();
        switch (issueTypeId) {
            case 9205:
                adapter.setOptions(appIssueOptions);
                break;
            case 9206:
                adapter.setOptions(callIssueOptions);
                break;
            case 9203:
                adapter.setOptions(doctorReasons);
                break;
            case 9204:
                adapter.setOptions(patientBehaviourReasons);
                break;
        }
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new Llm(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        overlayLayout = findViewById(R.id.overlay_layout);
    }

    @Override
    public final void submitSelectedIssue() {
        if (selectedIndex > -1) {
            switch (issueTypeId) {
                case 9205: {
                    if (selectedIndex < appIssueOptions.length) {
                        Consultation consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(consultationId);
                        switch (selectedIndex) {
                            case 0:
                                if (consultation == null) {
                                    consultation = new Consultation();
                                    consultation.setConsultationId("0");
                                    consultation.setPatient("0");
                                }
                                consultation.setTopic("Support");
                                new CallDialog(this, consultation).show();
                                AppAnalyticsEvents.reportIssue(issueType == 9202 ? "CHAT" : "HOME",
                                        "I am unable to send or receive messages");
                                break;
                            case 1:
                                saveAndSendIssueMessage(buildIssueReport(consultation,
                                        "I cannot receive images"),
                                        "I cannot receive images");
                                finish();
                                break;
                            case 2:
                                saveAndSendIssueMessage(buildIssueReport(consultation,
                                        "My app slow or hanging"),
                                        "My app slow or hanging");
                                finish();
                                break;

                            case 3:
                                saveAndSendIssueMessage(buildIssueReport(consultation,
                                        "I cannot open report"),
                                        "I cannot open report");
                                finish();
                                break;
                            case 4:
                                saveAndSendIssueMessage(buildIssueReport(consultation,
                                        "I cannot connect call"),
                                        "I cannot connect call");
                                finish();
                                break;
                            case 5:
                                saveAndSendIssueMessage(buildIssueReport(consultation,
                                        "Notifications not getting received"),
                                        "Notifications not getting received");
                                openChatMessages();
                                finish();
                                break;
                        }
                    }
                    break;
                }
                case 9203: {
                    if (selectedIndex < doctorReasons.length) {
                        Consultation consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(consultationId);
                        switch (selectedIndex) {
                            case 1:
                                saveAndSendIssueMessage(buildIssueReport(consultation,
                                        "I am not available"),
                                        "I am not available");
                                finish();
                                break;
                            case 2:
                                // the consult is dropped only once the patient has been informed
                                if (patientInformed && consultation != null) {
                                    RestAPIUtils.dropConsultation(
                                            consultation.getPatient(),
                                            consultation.getLastMessageId(),
                                            consultation.getTopic(),
                                            consultation.getConsultationId(),
                                            "Physical examination required",
                                            "");
                                    saveAndSendIssueMessage(buildIssueReport(consultation,
                                            "Physical examination required"),
                                            "Physical examination required");

                                    consultation.setLastResponseBy("Doctor");
                                    consultation.setDoctorClose("true");
                                    consultation.setLocalDoctorClose("true");
                                    ConsultationDatabaseManager.getInstance().addConsultation(consultation);
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("DoctorId", ApplicationValues.currentDoctor.getId());
                                    params.put("PatientId", consultation.getPatient());
                                    params.put("Platform", "Android");
                                    params.put("ConsultationId", consultation.getConsultationId());
                                    params.put("Topic", consultation.getTopic());
                                    params.put("AppVersion", "v" + "2.5.79");
                                    AnalyticsLogger.logEvent("Drop_Consults", "IssueReport", params);
                                }


                                finish();
                                break;
                            case 4:
                                if (consultation == null) {
                                    finish();
                                    break;
                                }
                                consultation.setLastResponseBy("Doctor");
                                consultation.setDoctorClose("true");
                                consultation.setLocalDoctorClose("true");
                                ConsultationDatabaseManager.getInstance().addConsultation(consultation);
                                saveAndSendIssueMessage(buildIssueReport(consultation,
                                        "Patient is asking for Abortion pill."),
                                        "Patient is asking for Abortion pill.");
                                RestAPIUtils.dropConsultation(
                                        consultation.getPatient(),
                                        consultation.getLastMessageId(),
                                        consultation.getTopic(),
                                        consultation.getConsultationId(),
                                        "Patient is asking for Abortion pill.",
                                        "");
                                openChatMessages();
                                finish();
                                break;
                            case 5:
                                CleverTapHelper.getInstance().trackEventWithDoctorId("Patient Wants Chat");
                                saveAndSendIssueMessage(buildIssueReport(this.consultation,
                                        "Patient Wants Chat"),
                                        "Patient Wants Chat");
                                openChatMessages();
                                finish();
                                break;

                        }
                    }
                    break;
                }
                case 9204: {
                    if (selectedIndex < patientBehaviourReasons.length) {
                        Consultation consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(consultationId);
                        switch (selectedIndex) {
                            case 0:
                                saveAndSendIssueMessage(buildIssueReport(consultation,
                                        "Patient not responding"),
                                        "Patient not responding");
                                finish();
                                break;

                            case 2:
                                AppAnalyticsEvents.reportIssue(issueType == 9202 ? "CHAT" : "HOME", "Multiple questions asked");
                                finish();
                                break;
                        }
                    }
                    break;
                }
                case 9206: {
                    if (selectedIndex < callIssueOptions.length) {
                        String tempConsultationId = consultationId;
                        if (tempConsultationId != null) {
                            String reason = "";
                            switch (selectedIndex) {
                                case 0:
                                    reason = "patientWantsChat";
                                    break;
                                case 1:
                                    reason = "unableToCall";
                                    break;
                                case 2:
                                    reason = "callCompletedButStillAskingToCall";
                                    break;
                                case 3:
                                    reason = "patientNotResponding";
                                    break;
                            }
                            presenter.reportCallIssue(reason, tempConsultationId);
                        }
                    }
                    break;
                }

            }

        }
    }

    @Override
    public final void showReportResult(int code, String message) {
        if (code == 1) {
            Toast.makeText(IssueReport2AActivity.this, "Issue reported successfully", Toast.LENGTH_LONG).show();
            String reason = selectedReason;
            saveAndSendIssueMessage(buildIssueReport(consultation, reason), selectedReason);
            openChatMessages();
        } else {
            if (message.length() > 1) {
                Toast.makeText(IssueReport2AActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        IssueReportActivity.start(this, issueType, consultationId);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }
}
