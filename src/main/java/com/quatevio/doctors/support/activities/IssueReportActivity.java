/*
 * Shows a list of issue options for a consultation and sends each choice to a follow-up screen, a
 * details screen or an unavailability report. start() packs the type and consultation id as
 * extras, and onCreate reads them back. onCreate picks the option array by type and hands it to an
 * IssueOptionsAdapter, which calls onIssueSelected with the tapped position. The first drop reason
 * opens a MessageDialog with this activity as listener and dismiss listener; overlayLayout stays
 * visible until onDismiss hides it. reportUnavailable stores and sends a chat message for the
 * consultation, then leaves the screen.
 */
package com.quatevio.doctors.support.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.chat.screens.ChatMessagesActivity;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.others.Llm;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.tracing.TraceMachine;

import app.device.info.DeviceInfo;

import adapters.IssueOptionsAdapter;

import issuelisteners.DropReasonListener;
import issuelisteners.IssueSelectListener;

import dialogs.MessageDialog;

import com.quatevio.doctors.app.messages.MessageFactory;

import org.json.JSONObject;

@Instrumented
public class IssueReportActivity extends AppCompatActivity implements View.OnClickListener, IssueSelectListener, DropReasonListener, DialogInterface.OnDismissListener {

    /**
     * Server consultation id taken from the launching intent; it is forwarded to every follow-up
     * screen and used by reportUnavailable to look up the local Consultation.
     */
    private String consultationId;
    /**
     * Chooses both the list shown in onCreate and the branch taken in onIssueSelected; it stays 0
     * when the intent has no "type" extra, and 0 selects the drop reasons.
     */
    private int type;
    private AppCompatTextView supportUnreadText;
    /**
     * Array index is the position onIssueSelected receives, so reordering entries changes which
     * screen each row opens.
     */
    private String[] issueOptions = {"Issue with the consultation", "Issue with the patient", "Issue with call", "Tech issue", "Other issue"};
    /**
     * Same index rule as issueOptions; position 0 is the entry that opens the unavailability
     * dialog.
     */
    private String[] dropReasons = {"I am not available", "Tech issue", "Other issue"};
    /**
     * Dimming layer shown while a dialog is open; it is looked up at the end of onCreate, so
     * onDismiss checks it for null.
     */
    private LinearLayout overlayLayout;
    /**
     * Sent as the "source" extra when the support chat is opened.
     */
    private final String source = "IssueReportActivity";

    /**
     * The extra keys written here must match the keys onCreate reads, or the screen falls back to
     * type 0 and a null id.
     */
    public static void start(Context context, int type, String consultationId) {
        Intent intent = new Intent(context, IssueReportActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("consultationId", consultationId);
        context.startActivity(intent);
    }

    @Override
    public void onIssueSelected(int position) {

        // Negative positions are ignored, and the length checks below drop any position past the
        // end of the list on screen.
        if (position > -1) {
            // Type 9202 lists the consultation issues, every other type lists the drop reasons
            if (type == 9202) {
                if (position < issueOptions.length) {
                    // Positions 0 to 3 open IssueReport2AActivity with the current type plus a
                    // fixed second code; position 4 goes straight to IssueDetailsActivity with -1
                    // in place of that code.
                    switch (position) {
                        case 0:
                            IssueReport2AActivity.launch(type, 9203, this, this.consultationId);
                            break;
                        case 1:
                            IssueReport2AActivity.launch(type, 9204, this, this.consultationId);
                            break;
                        case 2:
                            IssueReport2AActivity.launch(type, 9206, this, this.consultationId);
                            break;
                        case 3:
                            IssueReport2AActivity.launch(type, 9205, this, this.consultationId);
                            break;
                        case 4:
                            IssueDetailsActivity.startIssueDetails(this, true, type, -1, this.consultationId);
                            break;
                    }
                }
            } else {
                if (position < dropReasons.length) {
                    switch (position) {
                        case 0:
                            // The overlay is shown before the dialog, and onDismiss hides it again
                            // however the dialog closes.
                            overlayLayout.setVisibility(View.VISIBLE);
                            // The dialog gets this activity as its listener, which implements
                            // reportUnavailable and onReasonCancelled from DropReasonListener.
                            MessageDialog messageDialog = new MessageDialog(this);
                            messageDialog.setListener(this);
                            messageDialog.setMessage("We are switching off your availability, you will not be getting any cases. You can inform us once you are available.");
                            messageDialog.setPositiveText("OK");
                            messageDialog.setOnDismissListener(this);
                            // Cancelable, so back or a tap outside also closes it, and that
                            // dismissal also reaches onDismiss.
                            messageDialog.setCancelable(true);
                            messageDialog.show();
                            break;
                        case 1:
                            // Uses the same code 9205 as the "Tech issue" row of the consultation
                            // list, so both lists lead to the same follow-up screen for it.
                            IssueReport2AActivity.launch(type, 9205, this, this.consultationId);
                            break;
                        case 2:
                            IssueDetailsActivity.startIssueDetails(this, true, type, -1, this.consultationId);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Does nothing; the dismiss listener already hides the overlay, and the list stays open.
     */
    @Override
    public void onReasonCancelled() {

    }

    @Override
    public void reportUnavailable() {
        Context context = ApplicationValues.appContext;
        // Fixed note text: consultation and patient always read NA, and only the Android version
        // line is filled in at run time.
        String note = "Issue Reported\n" + "----------------------------\n" +
                "Consultation: NA\n" +
                "Patient: NA\n" +
                "Reason: I am not available" + "\n" +
                "App Version: v2.5.79" + "\n" +
                "Android Version: " + DeviceInfo.getOsVersion() + "\n";

        ConsultationDatabaseManager ConsultationDatabaseManager = com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager.getInstance();
        // Finds the local record by the server id from the intent; the message is built against
        // whatever this lookup returns.
        Consultation consultation = ConsultationDatabaseManager.getConsultationFromServerConsultationId(consultationId);
        Message message = MessageFactory.createMessage(consultation, Message.Type.TEXT, note, "0", "0", "0");
        // The reason is also kept as structured metadata, with empty comments, next to the
        // free-text note.
        JSONObject metaDataJSON = new JSONObject();
        try {
            metaDataJSON.put("dropReason", "I am not available");
            metaDataJSON.put("dropComments", "");
            message.setContentMeta(JSONObjectInstrumentation.toString(metaDataJSON));
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        // Set before the database write, so the stored copy carries the flag as well as the sent
        // one.
        message.setTryingWithRetrofit("true");
        // Metadata, database write and send each have their own try, so a failure in one stage is
        // logged and the later stages still run.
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

        // After the analytics event, onBackPressed closes this screen the same way the back arrow
        // does.
        AppAnalyticsEvents.reportIssue("HOME", "I am not available");
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the support row register this listener in onCreate, so only
        // those two ids are handled.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.support_layout:
                // The badge is hidden at once, before the stored count is touched.
                supportUnreadText.setVisibility(View.GONE);
                try {
                    // Sets the unread count of the consultation with server id "0" to "0" and
                    // saves it back; on any failure the stack trace is printed and the chat still
                    // opens.
                    Consultation consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("0");
                    if (consultation != null) {
                        consultation.setUnreadMessage("0");
                        ConsultationDatabaseManager.getInstance().addConsultation(consultation);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(this, ChatMessagesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("patientId", "0");
                intent.putExtra("consultationId", "0");
                intent.putExtra("localConsultationId", "0");
                intent.putExtra("source", source);
                startActivity(intent);
                // Finishing removes this list from the back stack, so leaving the chat does not
                // return here.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing wraps the whole of onCreate; exitMethod at the end runs only if nothing in
        // between throws.
        TraceMachine.startTracing("IssueReportActivity");
        TraceMachine.enterMethod(null, "IssueReportActivity#onCreate", null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_report);

        Bundle bundle = getIntent().getExtras();

        // Example: start(ctx, 9202, "c1") gives type 9202 and the issue list, while an intent
        // without "type" leaves type at 0 and shows the drop reasons. The 9201 default applies
        // only when the key holds a non-int value.
        if (bundle.containsKey("type")) {
            type = bundle.getInt("type", 9201);
        }
        // The fallback is the field's current value, which is null on a new instance, so a missing
        // extra leaves consultationId null.
        consultationId = bundle.getString("consultationId", consultationId);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setElevation(4);

        AppCompatImageView backImage = findViewById(R.id.back);
        backImage.setOnClickListener(this);

        LinearLayout supportLayout = findViewById(R.id.support_layout);
        supportLayout.setOnClickListener(this);

        supportUnreadText = findViewById(R.id.support_unread_messages);

        RecyclerView issueOptionsRV = findViewById(R.id.issues_rv);
        IssueOptionsAdapter optionsAdapter = new IssueOptionsAdapter();
        // Same 9202 test as onIssueSelected, so the positions the adapter reports line up with the
        // array that branch checks.
        optionsAdapter.setOptions(type == 9202 ? issueOptions : dropReasons);
        optionsAdapter.setListener(this);
        issueOptionsRV.setAdapter(optionsAdapter);
        LinearLayoutManager linearLayoutManager = new Llm(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        issueOptionsRV.setLayoutManager(linearLayoutManager);

        // Unread badge for the support row: an empty value or "0" hides it, and any other value,
        // for example "3", is shown as is.
        String unread = ConsultationDatabaseManager.getInstance().getSupportConsultationUnread();
        if (TextUtils.isEmpty(unread) || unread.equalsIgnoreCase("0")) {
            supportUnreadText.setVisibility(View.GONE);
        } else {
            supportUnreadText.setText(unread);
            supportUnreadText.setVisibility(View.VISIBLE);
        }
        // Looked up last; onDismiss guards against it still being null.
        overlayLayout = findViewById(R.id.overlay_layout);
        TraceMachine.exitMethod();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dialog that has this activity as dismiss listener ends here, and the overlay is
        // hidden only if it is showing.
        if (overlayLayout != null && overlayLayout.getVisibility() == View.VISIBLE) {
            overlayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports this screen's start to ApplicationStateMonitor; onStop reports the matching
        // stop.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
