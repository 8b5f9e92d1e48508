/*
 * Runs the doctor's "get paid" screen for one consultation. It loads the consultation named in the
 * launch intent from the local database, reads its chat state string, and refreshViewsForState
 * maps that string onto the step bar and the step layouts. Button and timeout callbacks from those
 * layouts lead to one of three actions: send a chat form asking the patient to confirm closure,
 * show a no-response panel, or open a close dialog that marks the consultation closed and triggers
 * closure on the server. The state is re-read on resume and on each "chat_list_refresh" broadcast
 * received between onStart and onStop.
 */
package com.quatevio.doctors.chat.screens;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.calldialog.CloseConsultDialog;
import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Event;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.chat.views.AwaitingResponseLayout;
import com.quatevio.doctors.chat.views.CloseAndSendLayout;
import com.quatevio.doctors.chat.views.ConsultationMarkedPaidLayout;
import com.quatevio.doctors.chat.views.GetConfirmationLayout;
import com.quatevio.doctors.chat.views.ReconfirmationLayout;
import com.quatevio.doctors.chat.views.StepBarLayout;
import com.quatevio.doctors.chat.views.SumupLayout;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.CleverTapHelper;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.tracing.TraceMachine;

import di.NetworkComponent;
import feedback.DoctorFeedbackSheet;
import com.quatevio.doctors.app.messages.MessageFactory;
import app.preferences.SecurePrefs;
import app.state.SummaryState;
import app.ui.AppToast;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class GetPaidActivity extends AppCompatActivity implements SumupLayout.SumupListener, GetConfirmationLayout.ConfirmationListener,
        AwaitingResponseLayout.TimeoutListener, ReconfirmationLayout.ReconfirmationListener, CloseAndSendLayout.ClosureListener,
        CloseConsultDialog.CloseConsultListener, DialogInterface.OnDismissListener, TraceFieldInterface {

    /**
     * Looked up by server consultation id from the intent extras; it stays null until a lookup
     * runs, and a later load with no usable id keeps the previous value.
     */
    private Consultation consultation;
    /**
     * Written only by refreshViewsForState ("nothing" when there is no consultation);
     * showNoResponseState and sendDoubtsConfirmationMessage branch on the value from the latest
     * refresh.
     */
    private String state;
    private ScrollView scrollView;
    private StepBarLayout stepBarLayout;
    private SumupLayout sumupLayout;
    private GetConfirmationLayout getConfirmationLayout;
    /**
     * Countdown panel for step 1 (first confirmation); awaitingResponseLayout2 is the one for step
     * 2 (reconfirmation). setStepVisibility shows at most one of them.
     */
    private AwaitingResponseLayout awaitingResponseLayout1;
    private ReconfirmationLayout reconfirmationLayout;
    private AwaitingResponseLayout awaitingResponseLayout2;
    private CloseAndSendLayout closeAndSendLayout;
    private ConsultationMarkedPaidLayout consultationMarkedPaidLayout;
    /**
     * Dimming layer that is visible only while the close-consultation dialog is open; onDismiss
     * hides it again.
     */
    private LinearLayout overlayLayout;
    /**
     * True only when the intent carries IS_VIDEO_CONSULTATION set to true; it gates the feedback
     * sheet in the "summarized" state.
     */
    private boolean isVideoConsultation = false;

    /**
     * Trace object handed in by the New Relic agent through _nr_setTrace.
     */
    public Trace _nr_trace;


    /**
     * Re-renders the steps when another part of the app broadcasts "chat_list_refresh". Any
     * exception is logged to analytics instead of escaping onReceive.
     */
    BroadcastReceiver chatListRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Re-reads the state from the database, so the screen follows replies that arrive
                // while it is open.
                refreshViewsForState();
            }catch (Exception e){
                AppAnalyticsEvents.logException(e);
            }
        }
    };

    @Override
    public void _nr_setTrace(Trace trace) {
        // Stores the trace for the New Relic agent, as TraceFieldInterface requires.
        this._nr_trace = trace;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Starts a New Relic trace for this activity; exitMethod at the end of onCreate closes the
        // onCreate segment.
        TraceMachine.startTracing("GetPaidActivity");
        TraceMachine.enterMethod(null, "GetPaidActivity#onCreate", null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_paid);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        // Toolbar setup failures are only printed, so the screen still opens without the back
        // arrow or title.
        try {
            setSupportActionBar(mToolbar);
            mToolbar.setElevation(4);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
                getSupportActionBar().setTitle(R.string.get_paid_in_2_steps);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        scrollView = findViewById(R.id.scrollView);
        stepBarLayout = findViewById(R.id.step_bar_layout);
        // Each step layout gets this activity as its listener, so clicks and timeouts come back to
        // the methods in the step-button region. The step bar and the marked-paid layout are
        // display only.
        sumupLayout = findViewById(R.id.sumup_layout);
        sumupLayout.setListener(this);
        getConfirmationLayout = findViewById(R.id.get_confirmation_layout);
        getConfirmationLayout.setListener(this);
        awaitingResponseLayout1 = findViewById(R.id.awaiting_response_layout_1);
        awaitingResponseLayout1.setListener(this);
        reconfirmationLayout = findViewById(R.id.reconfirmation_layout);
        reconfirmationLayout.setListener(this);
        awaitingResponseLayout2 = findViewById(R.id.awaiting_response_layout_2);
        awaitingResponseLayout2.setListener(this);
        closeAndSendLayout = findViewById(R.id.close_and_send_layout);
        closeAndSendLayout.setListener(this);
        consultationMarkedPaidLayout = findViewById(R.id.consultation_marked_paid_layout);
        overlayLayout = findViewById(R.id.overlay_layout);

        // Loads the consultation before the first onResume, because refreshViewsForState needs it
        // to pick any state other than "nothing".
        loadConsultationFromIntent();

        TraceMachine.exitMethod();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflation errors are printed and true is still returned, so the menu is shown even if it
        // ends up empty.
        super.onCreateOptionsMenu(menu);
        try {
            getMenuInflater().inflate(R.menu.getpaidmenu, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Delegates to the default behaviour, which finishes the activity.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Every branch reports a user interaction through RestAPIUtils; home behaves like the
            // back button.
            case android.R.id.home:
                onBackPressed();
                getApplicationContext();
                RestAPIUtils.trackUserInteraction();
                return true;
            case R.id.sumup:
                // Stores the summary data and sends DocSumUpB through sendSumUpEvent, then sends a
                // separate DocDotSumUp event that only this menu path sends.
                sendSumUpEvent();


                if (consultation != null) {
                    CleverTapHelper.getInstance().trackEvent("DocDotSumUp",
                            CleverTapHelper.getInstance().buildEventParams(consultation.getConsultationId(), consultation.getPatient(), consultation.getTopic()));
                }
                getApplicationContext();
                RestAPIUtils.trackUserInteraction();
                return true;

            default:
                getApplicationContext();
                RestAPIUtils.trackUserInteraction();
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * 0 hides both countdown panels, 1 shows the step-1 panel and hides step 2, and 2 does the
     * reverse. Any other value changes nothing. Values 1 and 2 read the consultation id, so they
     * are only passed from states that need a loaded consultation.
     */
    private void setStepVisibility(int stepVisible) {
        switch (stepVisible) {
            case 0:
                awaitingResponseLayout1.setVisibility(View.GONE);
                awaitingResponseLayout2.setVisibility(View.GONE);
                break;
            case 1:
                awaitingResponseLayout1.showAwaitingStep(1, consultation.getConsultationId());
                awaitingResponseLayout2.setVisibility(View.GONE);
                break;
            case 2:
                awaitingResponseLayout1.setVisibility(View.GONE);
                awaitingResponseLayout2.showAwaitingStep(2, consultation.getConsultationId());
                break;
        }
    }

    /**
     * Builds the chat-form text element: plain (box false), italic and centred. A put failure is
     * printed and the object is returned as far as it was filled.
     */
    private static JSONObject buildTextJson(String text) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("box", false);
            jsonObj.put("type", "text");
            jsonObj.put("content", text);
            jsonObj.put("style", buildItalicCenterStyleJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Builds a chat-form button whose action opens the given URL with browser "background"; it
     * uses the same italic, centred style as the text element.
     */
    private static JSONObject buildButtonJson(String btnLabel, String url) {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("box", false);
            jsonObj.put("type", "button");
            jsonObj.put("action", "url");
            jsonObj.put("url", url);
            jsonObj.put("browser", "background");
            jsonObj.put("text", btnLabel);
            jsonObj.put("style", buildItalicCenterStyleJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Creates a new style object on each call, so each form element gets its own copy.
     */
    private static JSONObject buildItalicCenterStyleJson() {
        JSONObject style = new JSONObject();
        try {
            style.put("font", "italics");
            style.put("position", "center");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return style;
    }

    /**
     * With no extras nothing changes. A missing or empty consultationId leaves the current
     * consultation as it is, and only a non-empty id triggers a database lookup. onResume calls
     * this again after refreshing, so the next refresh or button uses a fresh database read.
     */
    private void loadConsultationFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String consultationId = "";
            if (extras.containsKey("consultationId")) {
                consultationId = extras.getString("consultationId", "");
            }
            if (!consultationId.isEmpty()) {
                consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(consultationId);
            }
            // Both checks are needed: a missing key gives false, and so does a key set to false.
            isVideoConsultation = extras.containsKey("IS_VIDEO_CONSULTATION") && extras.getBoolean("IS_VIDEO_CONSULTATION");
        }
    }

    /**
     * Chooses the state string and then sets every step view for it. A dashboard close flag of
     * "true" (any letter case) overrides the database state with "closed". A null consultation
     * gives "nothing", and unknown strings fall to the default reset branch.
     */
    private void refreshViewsForState() {
        if (consultation != null) {
            state = MessageDatabaseManager.getInstance().getStateForConsultationId(consultation.getConsultationId());
            if (consultation.getDashboardClose() != null && consultation.getDashboardClose().equalsIgnoreCase("true")) {
                state = "closed";
            }
        } else {
            state = "nothing";
        }
        switch (state) {
            case "summarized":
                // The feedback sheet appears only for video consultations while the feedback run
                // is active, and at most once per consultation id.
                if (isVideoConsultation && DoctorAppUtils.isVideoConsultFeedbackRunning()) {
                    String localConsultationId = consultation.getConsultationId();
                    Set<String> seenConsultationIds = SecurePrefs.getStringSetPref("feedback_seen_ids");
                    // Shows the sheet when the stored set is missing, empty or lacks this id. For
                    // example, with a stored set {"A"} and current id "B", the sheet is shown and
                    // the set becomes {"A","B"}, so the next refresh for "B" skips it.
                    if (seenConsultationIds == null || seenConsultationIds.size() <= 0 || !seenConsultationIds.contains(localConsultationId)) {
                        //Show Feedback sheet
                        String name = consultation.getName();
                        String consultationId = consultation.getConsultationId();
                        String patientId = consultation.getPatient();
                        DoctorFeedbackSheet doctorFeedbackSheet = new DoctorFeedbackSheet();
                        Bundle bundle = new Bundle();
                        bundle.putString("param1", name);
                        bundle.putString("param2", consultationId);
                        bundle.putString("param3", patientId);
                        doctorFeedbackSheet.setArguments(bundle);
                        // Not cancelable, so back presses and outside taps cannot dismiss the
                        // sheet.
                        doctorFeedbackSheet.setCancelable(false);
                        doctorFeedbackSheet.show(getSupportFragmentManager(), "GetPaidActivity");
                        //Save id after opening
                        seenConsultationIds = SecurePrefs.getStringSetPref("feedback_seen_ids");
                        if (seenConsultationIds == null) {
                            seenConsultationIds = new HashSet<>();
                        }
                        seenConsultationIds.add(localConsultationId);
                        SecurePrefs.putStringSetPref("feedback_seen_ids", seenConsultationIds);
                    }
                }
                // Summary done: step 1 of the bar, summary step complete, confirmation button in
                // state 1. Everything after it is hidden.
                stepBarLayout.setState(1);
                sumupLayout.setState(1);
                getConfirmationLayout.setState(1);
                reconfirmationLayout.setVisibility(View.GONE);
                closeAndSendLayout.setVisibility(View.GONE);
                consultationMarkedPaidLayout.setVisibility(View.GONE);
                setStepVisibility(0);
                break;

            // Confirmation request sent: the confirmation step moves to state 2 and the step-1
            // countdown starts through setStepVisibility(1).
            case "confirm":
                stepBarLayout.setState(1);
                sumupLayout.setState(1);
                getConfirmationLayout.setState(2);
                awaitingResponseLayout1.setVisibility(View.VISIBLE);
                reconfirmationLayout.setVisibility(View.GONE);
                closeAndSendLayout.setVisibility(View.GONE);
                consultationMarkedPaidLayout.setVisibility(View.GONE);
                setStepVisibility(1);
                break;

            // The patient has answered the first confirmation; showConfirmationResult renders yes
            // or no.
            case "confirmYes":
                showConfirmationResult(true);
                break;

            case "confirmNo":
                showConfirmationResult(false);
                break;

            // Reconfirmation sent: the reconfirmation panel shows the standard question text
            // without a patient reply, and the step-2 countdown runs.
            case "reconfirm":
                stepBarLayout.setState(1);
                sumupLayout.setState(1);
                getConfirmationLayout.setState(2);
                reconfirmationLayout.setVisibility(View.VISIBLE);
                reconfirmationLayout.setPatientResponseVisibility(View.GONE);
                reconfirmationLayout.setConfirmationDetailsText(getString(R.string.reconfirm_patient_questions));
                closeAndSendLayout.setVisibility(View.GONE);
                reconfirmationLayout.setState(1);
                consultationMarkedPaidLayout.setVisibility(View.GONE);
                setStepVisibility(2);
                break;

            case "reconfirmYes":
                showReconfirmationResult(true);
                break;
            case "reconfirmNo":
                showReconfirmationResult(false);
                break;

            // Final state: step bar 3, all earlier panels shown with empty reply texts,
            // close-and-send marked closed, and the paid confirmation visible. No countdown is
            // shown.
            case "closed":
                stepBarLayout.setState(3);
                sumupLayout.setState(1);
                getConfirmationLayout.setState(2);
                reconfirmationLayout.setVisibility(View.VISIBLE);
                reconfirmationLayout.setConfirmationDetailsText(getString(R.string.reconfirm_patient_questions));
                reconfirmationLayout.setPatientResponseText("");
                reconfirmationLayout.setState(1);
                closeAndSendLayout.setVisibility(View.VISIBLE);
                closeAndSendLayout.setClosureDetailsText("");
                closeAndSendLayout.markClosed();
                consultationMarkedPaidLayout.setVisibility(View.VISIBLE);
                setStepVisibility(0);
                break;

            case "nothing":
            default:
                // Resets every step to 0 and hides later panels. This branch covers "nothing" and
                // any state string not listed above.
                stepBarLayout.setState(0);
                sumupLayout.setState(0);
                getConfirmationLayout.setState(0);
                reconfirmationLayout.setVisibility(View.GONE);
                closeAndSendLayout.setVisibility(View.GONE);
                consultationMarkedPaidLayout.setVisibility(View.GONE);
                setStepVisibility(0);
        }
    }

    /**
     * This activity is passed as both arguments and implements CloseConsultListener, so confirming
     * in the dialog reaches onCloseConsultConfirmed. The dialog is not cancelable, and the overlay
     * is shown just before it and hidden in onDismiss.
     */
    public void showOverlayDialog() {
        Dialog dialog = new CloseConsultDialog(this, this);
        dialog.setCancelable(false);
        overlayLayout.setVisibility(View.VISIBLE);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes with the consultation loaded earlier, then records this activity as the
        // current main screen.
        refreshViewsForState();
        ApplicationValues.mainActivityName = GetPaidActivity.class.getName();
        // Posted so the scroll runs after the refreshed layout is measured; otherwise the newly
        // shown steps could stay below the fold.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        // Reloads the consultation after the refresh; the new copy is used by the next broadcast
        // or button.
        loadConsultationFromIntent();
    }

    @Override
    protected void onStart() {
        // Tells New Relic the activity started before running the framework's onStart.
        ApplicationStateMonitor.getInstance().activityStarted();
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("chat_list_refresh");
        // The receiver is not exported and requires the app permission, so only broadcasts from
        // inside the app trigger a refresh. Each registration here is matched by
        // unregisterReceiver in onStop. Broadcasts sent while stopped are missed, but onResume
        // refreshes anyway.
        ContextCompat.registerReceiver(GetPaidActivity.this, chatListRefreshReceiver, intentFilter,
                getString(R.string.app_permissions), null,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onStop() {
        ApplicationStateMonitor.getInstance().activityStopped();
        super.onStop();
        // Unregisters in onStop to balance the registration in onStart, so no receiver stays
        // registered while the screen is hidden.
        unregisterReceiver(chatListRefreshReceiver);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs for any dismissal of the close dialog and hides the overlay only if it is still
        // shown.
        if (overlayLayout != null)
            if (overlayLayout.getVisibility() == View.VISIBLE)
                overlayLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both countdown panels are released when the activity is destroyed; the null checks cover
        // an onCreate that failed before the views were found.
        if (awaitingResponseLayout1 != null) {
            awaitingResponseLayout1.release();
        }
        if (awaitingResponseLayout2 != null) {
            awaitingResponseLayout2.release();
        }
    }

    //region ============================== Implementation ==========================================================

    public void showConfirmationResult(boolean isYes) {
        // The two outcomes differ in the step bar (yes gives 1 and no gives 2) and in the details
        // and patient response texts.
        stepBarLayout.setState(isYes ? 1 : 2);
        sumupLayout.setState(1);
        getConfirmationLayout.setState(2);
        reconfirmationLayout.setVisibility(View.VISIBLE);
        // The reconfirmation panel shows the first answer as its details and response texts;
        // close-and-send stays hidden, and no countdown runs.
        reconfirmationLayout.setConfirmationDetailsText(getString(isYes ? R.string.reconfirmation_details_yes : R.string.reconfirmation_details_no));
        reconfirmationLayout.setPatientResponseText(getString(isYes ? R.string.get_confirmation_response_yes : R.string.get_confirmation_response_no));
        closeAndSendLayout.setVisibility(View.GONE);
        consultationMarkedPaidLayout.setVisibility(View.GONE);
        setStepVisibility(0);
    }

    public void showReconfirmationResult(boolean isYes) {
        // As in showConfirmationResult, isYes picks the step bar value; here it also picks the
        // closure text of the close-and-send step this one shows.
        stepBarLayout.setState(isYes ? 1 : 2);
        // Unlike showConfirmationResult, the patient reply is hidden, the reconfirmation panel
        // goes to state 1, and close-and-send is shown so the doctor can close.
        sumupLayout.setState(1);
        getConfirmationLayout.setState(2);
        reconfirmationLayout.setVisibility(View.VISIBLE);
        reconfirmationLayout.setConfirmationDetailsText(getString(R.string.reconfirm_patient_questions));
        reconfirmationLayout.setPatientResponseVisibility(View.GONE);
        reconfirmationLayout.setState(1);
        closeAndSendLayout.setVisibility(View.VISIBLE);
        closeAndSendLayout.setClosureDetailsText(getString(isYes ? R.string.closure_response_yes : R.string.closure_response_no));
        consultationMarkedPaidLayout.setVisibility(View.GONE);
        setStepVisibility(0);
    }

    /**
     * Called on a countdown timeout with the flag from onTimeout. "confirm" changes the screen
     * only when the flag is true, while "reconfirm" changes it for either value. Any other state
     * changes nothing except the scroll.
     */
    public void showNoResponseState(boolean isDoctor) {
        if (isDoctor && state.equalsIgnoreCase("confirm")) {
            stepBarLayout.setState(1);
            sumupLayout.setState(1);
            getConfirmationLayout.setState(2);
            reconfirmationLayout.setVisibility(View.VISIBLE);
            // The timer minutes come from preferences with "2" as the default. With no stored
            // value the text reads "If patient doesn't reply in 2 minutes ...".
            String timeInMins = SecurePrefs.getStringPref("csat_timer_2", "2");
            String confirmPatientNoResponse = "If you are sure patient is satisfied, please confirm again.\n\n"
                    + "If patient doesn't reply in " + timeInMins + " minutes, you can you close consultation from this page and get paid.";
            reconfirmationLayout.setConfirmationDetailsText(confirmPatientNoResponse);
            reconfirmationLayout.setPatientResponseText(getString(R.string.get_confirmation_no_response));
            closeAndSendLayout.setVisibility(View.GONE);
            consultationMarkedPaidLayout.setVisibility(View.GONE);
            setStepVisibility(0);
        } else if (state.equalsIgnoreCase("reconfirm")) {
            stepBarLayout.setState(1);
            sumupLayout.setState(1);
            getConfirmationLayout.setState(2);
            reconfirmationLayout.setVisibility(View.VISIBLE);
            reconfirmationLayout.setConfirmationDetailsText(getString(R.string.reconfirm_patient_questions));
            reconfirmationLayout.setPatientResponseVisibility(View.GONE);
            reconfirmationLayout.setState(1);
            closeAndSendLayout.setVisibility(View.VISIBLE);
            // After the second timeout close-and-send is offered with the no-response closure
            // text, so the doctor can close without a reply.
            closeAndSendLayout.setClosureDetailsText(getString(R.string.closure_patient_no_response));
            consultationMarkedPaidLayout.setVisibility(View.GONE);
            setStepVisibility(0);
        }
        // Scrolls to the bottom whichever branch ran, after layout.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    public void sendDoubtsConfirmationMessage() {

        // "nothing" means there is no consultation or no summary yet, so only a toast is shown. A
        // different state means the last refresh had a consultation, and
        // loadConsultationFromIntent never sets it back to null.
        if (state.equalsIgnoreCase("nothing")) {
            AppToast.showCenteredAsync("Please summarize before confirmation");
        } else {

            // Greeting shown as the form's text element. The chat message itself carries the fixed
            // question text passed to createMessage.
            String s = consultation.getName() + " do you have any doubts or wish to share anything more ? \n\n"
                    + "If not then I will move to next patient, and this consultation will get closed.";
            Message message = MessageFactory.createMessage(consultation, Message.Type.DYNAMICMESSAGE, "Do you have any doubts or wish to share anything more?", consultation.getPatient(),
                    consultation.getConsultationId(), String.valueOf(consultation.getLocalConsultationId()));
            String baseUrl = SecurePrefs.getStringPref("patient_prod_base_url", "");
            // Both links hit confirmClosure and differ only in yes=0 (no more questions) and yes=1
            // (has questions). For example, patient p1, consultation c1, topic Fever and doctor 7
            // give base +
            // "/consult/confirmClosure?patientId=p1&consultationId=c1&topic=Fever&yes=0&doctorId=7&sentBy=Doctor".
            String noDoubtsUrl = baseUrl + "/consult/confirmClosure?patientId=" + consultation.getPatient() + "&consultationId=" + consultation.getConsultationId() + "&topic=" + Uri.encode(consultation.getTopic()) + "&yes=0&doctorId=" + ApplicationValues.currentDoctor.getId() + "&sentBy=Doctor";
            String haveDoubtsUrl = baseUrl + "/consult/confirmClosure?patientId=" + consultation.getPatient() + "&consultationId=" + consultation.getConsultationId() + "&topic=" + Uri.encode(consultation.getTopic()) + "&yes=1&doctorId=" + ApplicationValues.currentDoctor.getId() + "&sentBy=Doctor";
            // The topic is URL-encoded, so a topic "Skin & rash" becomes "Skin%20%26%20rash" in both
            // links; any other space becomes %20.
            noDoubtsUrl = noDoubtsUrl.replaceAll(" ", "%20");
            haveDoubtsUrl = haveDoubtsUrl.replaceAll(" ", "%20");

            // Form layout: a text element and then two URL buttons in the order shown to the
            // patient. The params block repeats both URLs under type HaveDoubtsQuestion.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("type", "form");
                jsonObj.put("version", "0.1");
                JSONArray structure = new JSONArray();
                structure.put(buildTextJson(s));
                structure.put(buildButtonJson("No more questions", noDoubtsUrl));
                structure.put(buildButtonJson("Yes, I have some questions", haveDoubtsUrl));
                jsonObj.put("structure", structure);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                JSONObject params = new JSONObject();
                params.put("type", "HaveDoubtsQuestion");
                params.put("noDoubtsUrl", noDoubtsUrl);
                params.put("haveDoubtsUrl", haveDoubtsUrl);
                jsonObj.put("params", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The form JSON travels as the message's content meta, and the admin type marks it as
            // the doctor's first closure confirmation.
            message.setContentMeta(JSONObjectInstrumentation.toString(jsonObj));
            message.setTryingWithRetrofit("true");
            message.setAdminMessageType("consultCompletePatientConfirmationByDoctor");
            try {
                // The message is saved as not sent before the network call, so it stays in the
                // local store if sending fails. Each step's exception is printed and the following
                // steps still run.
                MessageDatabaseManager.getInstance().addNotSentMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                RestAPIUtils.sendMessage(message);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (consultation != null) {
                // Records the doctor as the last responder and saves the consultation before the
                // refresh reads the new state.
                consultation.setLastResponseBy("Doctor");
                ConsultationDatabaseManager.getInstance().addConsultation(consultation);
            }
            refreshViewsForState();
        }
        // Runs after both branches: the activity returns RESULT_OK, sends the "Go To Upcoming"
        // event and finishes, even when only the toast was shown.
        try {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
            setResult(RESULT_OK);
            RestAPIUtils.sendEvent(new Event("Go To Upcoming", "GetConfirmationScreen"), false);
            if (consultation != null) {
                CleverTapHelper.getInstance().trackEvent("DocGTUpcomingB",
                        CleverTapHelper.getInstance().buildEventParams(consultation.getConsultationId(), consultation.getPatient(), consultation.getTopic()));
            }
            finish();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Same flow as sendDoubtsConfirmationMessage, with these differences: no "nothing" guard,
     * reconfirm=1 on both links, the ReConfirm form and admin types, and the activity stays open.
     * The consultation is dereferenced directly; this method is reached from the reconfirmation
     * panel, which refreshViewsForState shows only for states that come from a loaded
     * consultation.
     */
    public void sendDoubtsReconfirmationMessage() {
        String s = consultation.getName() + " Hopefully, I have clarified all doubts." +
                " Don't worry just follow treatment.\n\n"
                + "If you have any other issue please clarify before I move to the next patient. Consultation will then be closed.";
        Message message = MessageFactory.createMessage(consultation, Message.Type.DYNAMICMESSAGE, "Do you have any doubts or wish to share anything more?", consultation.getPatient(),
                consultation.getConsultationId(), String.valueOf(consultation.getLocalConsultationId()));
        String baseUrl = SecurePrefs.getStringPref("patient_prod_base_url", "");
        String noDoubtsUrl = baseUrl + "/consult/confirmClosure?patientId=" + consultation.getPatient() + "&consultationId=" + consultation.getConsultationId() + "&topic=" + Uri.encode(consultation.getTopic()) + "&yes=0&doctorId=" + ApplicationValues.currentDoctor.getId() + "&sentBy=Doctor&reconfirm=1";
        String haveDoubtsUrl = baseUrl + "/consult/confirmClosure?patientId=" + consultation.getPatient() + "&consultationId=" + consultation.getConsultationId() + "&topic=" + Uri.encode(consultation.getTopic()) + "&yes=1&doctorId=" + ApplicationValues.currentDoctor.getId() + "&sentBy=Doctor&reconfirm=1";
        // Turns any space left after Uri.encode of the topic, for example inside the doctor id or
        // base URL, into %20.
        noDoubtsUrl = noDoubtsUrl.replaceAll(" ", "%20");
        haveDoubtsUrl = haveDoubtsUrl.replaceAll(" ", "%20");

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("type", "form");
            jsonObj.put("version", "0.1");
            JSONArray structure = new JSONArray();
            structure.put(buildTextJson(s));
            structure.put(buildButtonJson("No more questions", noDoubtsUrl));
            structure.put(buildButtonJson("Yes, I have some questions", haveDoubtsUrl));
            jsonObj.put("structure", structure);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            JSONObject params = new JSONObject();
            // The ReConfirm type separates the patient's answer to this second request from the
            // first one.
            params.put("type", "HaveDoubtsQuestionReConfirm");
            params.put("noDoubtsUrl", noDoubtsUrl);
            params.put("haveDoubtsUrl", haveDoubtsUrl);
            jsonObj.put("params", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        message.setContentMeta(JSONObjectInstrumentation.toString(jsonObj));
        message.setTryingWithRetrofit("true");
        message.setAdminMessageType("consultCompletePatientReConfirmationByDoctor");
        try {
            MessageDatabaseManager.getInstance().addNotSentMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Sent after being stored as not sent; a failure is printed and the consultation
            // update and refresh still run.
            RestAPIUtils.sendMessage(message);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (consultation != null) {
            consultation.setLastResponseBy("Doctor");
            ConsultationDatabaseManager.getInstance().addConsultation(consultation);
        }
        // Re-reads the state so the step-2 countdown appears once the database reflects the sent
        // reconfirmation.
        refreshViewsForState();
        try {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The analytics event is sent when a consultation is loaded. Summary data is stored only when
     * the consultation has a non-empty id.
     */
    public void sendSumUpEvent() {
        if (consultation != null) {
            CleverTapHelper.getInstance().trackEvent("DocSumUpB",
                    CleverTapHelper.getInstance().buildEventParams(consultation.getConsultationId(), consultation.getPatient(), consultation.getTopic()));
        }
        // Summary data is stored only for a loaded consultation with a non-empty id. The local id
        // is passed as a string through "" concatenation.
        if (consultation != null && consultation.getConsultationId() != null && consultation.getConsultationId().length() > 0) {
            SummaryState.setConsultationData(ApplicationValues.appContext, consultation, consultation.getConsultationId(),
                    "" + consultation.getLocalConsultationId(), consultation.getPatient(), consultation.getTopic(), true);
        }
    }

    //endregion ============================== Implementation =========================================================

    // region ================================== Close Consultation dialog : Start ==========================================

    public void onCloseConsultationDialogClicked() {
        // Marks the consultation closed by the doctor and summarized, saves it, and sends a
        // CloseConsultPaper event with the consultation id in two fields.
        try {
            if (consultation != null) {
                consultation.setLocalDoctorClose("true");
                consultation.setDoctorClose("true");
                consultation.setLocalSummarized("1");
                consultation.setLastResponseBy("Doctor");
                ConsultationDatabaseManager.getInstance().addConsultation(consultation);
                Event consultationCloseEvent = new Event("CloseConsultPaper",
                        "GetPaidActivity", "onConfirmClicked", consultation.getConsultationId(),
                        consultation.getConsultationId(), consultation.getTopic());
                RestAPIUtils.sendEvent(consultationCloseEvent, true);
            }
            // The request service gets its Retrofit callback injected from the application's
            // network component, which requires appContext to be an ApplicationValues instance. A
            // failed cast or call is caught and printed.
            DoctorRequestService doctorRequestService = new DoctorRequestService();
            ((NetworkComponent) ((ApplicationValues) ApplicationValues.appContext).getNetworkComponent()).injectRetrofitCallback(doctorRequestService);
            // Closure is requested even when consultation is null. The activity reports RESULT_OK
            // but stays open.
            doctorRequestService.triggerConsultClosure(consultation);
            setResult(RESULT_OK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion =============================== Close Consultation dialog : End ===========================================

    // region ================================== Step buttons ==========================================

    public void sumupButtonClicked() {
        // Unlike the menu's sum-up item, this path sends only the DocSumUpB event from
        // sendSumUpEvent.
        sendSumUpEvent();
    }

    public void getConfirmationButtonClicked() {
        // Sends the first confirmation form; that method also finishes the activity.
        sendDoubtsConfirmationMessage();
    }

    /**
     * Step 1 (isConfirm) timed out waiting for the first confirmation, step 2 for the second.
     */
    public void onTimeout(boolean isConfirm) {
        // The flag becomes showNoResponseState's isDoctor, so only a step-1 timeout can render the
        // "confirm" no-response panel.
        showNoResponseState(isConfirm);
    }

    public void confirmAgainButtonClicked() {
        // Sends the second confirmation form and keeps the screen open for the step-2 countdown.
        sendDoubtsReconfirmationMessage();
    }

    public void closeAndSendButtonClicked() {
        // Closing needs explicit confirmation in the dialog; this only opens it.
        showOverlayDialog();
    }

    public void onCloseConsultConfirmed() {
        // Called by CloseConsultDialog after the doctor confirms closing.
        onCloseConsultationDialogClicked();
    }

    //endregion =============================== Step buttons ===========================================
}
