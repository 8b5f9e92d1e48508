package com.quatevio.doctors.videovoip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatevio.doctors.R;
import com.quatevio.doctors.chat.screens.ChatMessagesActivity;
import com.quatevio.doctors.chat.screens.GetPaidActivity;

import backend.LocalBackend;
import host.AppHost;
import host.Wait;

import java.time.Duration;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat's call sheet starts a voice call for a session of the call server; a call
 * invites the patient (RTM stand-in), is connected when the patient's app joins the channel
 * (the host's engine reports it), and hanging up logs the leave at the back end (call/callLog);
 * the video call's rating reaches it with the call quality log (call/callQuality); the
 * patient's cancel (CANCEL_CALL) ends only the call of its session; the patient's own invitation is
 * picked up on its channel, on the video and the voice call screen; the doctor's Decline, and the
 * patient's refusal and cancel, pass between the two apps' signalling clients. The calls started from the chat by taps (CallFlow).
 */
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {
    private static final String VIDEO = "com.quatevio.doctors.videovoip.ui.VideoCallActivity";
    private static final String VOICE = "com.quatevio.doctors.videovoip.ui.VoiceCallActivity";
    private LocalBackend backend;

    @BeforeClass
    public static void built() {
        AppHost.assumeBuilt("com.quatevio.doctors.common.ApplicationValues", VIDEO, VOICE, "app.calldialog.CallDialog", "app.calldialog.CallReviewDialog");
    }

    @Before
    public void start() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void stop() {
        if (backend != null) AppHost.stopBackend(backend);
    }

    private Activity open(String screen, String session) throws Exception {
        Intent intent = new Intent().setClassName(AppHost.app(), screen)
                .putExtra("doctorID", "101").putExtra("patientID", "501").putExtra("patientName", "Ravi Kumar")
                .putExtra("sessionID", session).putExtra("consultationId", "9001");
        Activity call = AppHost.open(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return call;
    }

    private void waitForState(Predicate<String> check) throws Exception {
        for (int i = 0; i < 100; i++) {
            // the device's clock runs on: frames, and the RTM answers a round trip later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (check.test(AppHost.state(backend))) return;
            Thread.sleep(50);
        }
        throw new AssertionError("the back end did not receive it: " + AppHost.state(backend));
    }

    /** The call screen of this session logged its leave of the channel (which the engine reports to it). */
    private static Predicate<String> left(String session) {
        return s -> s.contains("\"sessionId\":\"" + session + "\",\"events\":{\"event\":\"OnLeaveChannel\"");
    }

    /** The patient's app calls the doctor on a channel of its own while the call screen is open: the invitation has come. */
    private AppHost.Patient patientInvites() throws Exception {
        AppHost.Patient patient = AppHost.patientInvites("501", "101", "501101");
        waitForState(s -> s.contains("\"onInvitationReceived\"") && s.contains("\"callerId\":\"501\""));
        return patient;
    }

    @Test
    public void videoCallJoinsLogsTheLeaveAndSendsTheRating() throws Exception {
        Activity call = open(VIDEO, "sv1");
        // the patient's app gets the invitation, then joins the channel: the call is connected
        waitForState(s -> s.contains("onInvitationReceivedByPeer") && s.contains("\"channelId\":\"101501\""));
        AppHost.patientJoins(501, true);
        waitForState(s -> s.contains("onUserJoined") && s.contains("\"channelName\":\"101501\""));
        AppHost.tap(AppHost.byWord(call, "Hang up"));
        waitForState(left("sv1"));
        // the patient had joined: the rating dialog holds the screen until it is answered
        assertFalse(call.isFinishing());
        Dialog rating = ShadowDialog.getLatestDialog();
        touchMiddle(rating.findViewById(id(call, "ratinglayout")));
        AppHost.tap(rating.findViewById(id(call, "button_allow")));
        assertTrue(call.isFinishing());
        waitForState(s -> s.matches("(?s).*\"rating\":[1-4].*") && s.contains("sv1"));
    }

    @Test
    public void patientsInvitationIsPickedUpOnItsChannel() throws Exception {
        Activity call = open(VIDEO, "sv3");
        AppHost.Patient patient = patientInvites();
        AppHost.tap(AppHost.byWord(call, "Pick up"));
        Wait.until(() -> patient.accepted);
        AppHost.patientJoins(501, true);
        // picked up: the doctor joined the patient's channel, and its session is recorded there
        waitForState(s -> s.contains("\"sessionId\":\"sv3\",\"channelName\":\"501101\""));
    }

    /**
     * Decline refuses the patient's invitation with the response {"status":0}, and cancels the
     * doctor's own invitation ringing at the patient; the patient's app hears both.
     */
    @Test
    public void declinedInvitationIsRefusedToThePatient() throws Exception {
        Activity call = open(VIDEO, "sv5");
        AppHost.Patient patient = patientInvites();
        Wait.until(() -> patient.received != null);
        AppHost.tap(AppHost.byWord(call, "Decline"));
        assertTrue(call.isFinishing());
        Wait.until(() -> patient.refusal != null && patient.canceled != null);
        assertEquals("{\"status\":0}", patient.refusal);
        assertEquals(patient.received, patient.canceled);
    }

    /** The patient gives up ringing: its cancel closes the doctor's incoming screen. */
    @Test
    public void patientsCanceledInvitationClosesTheIncomingScreen() throws Exception {
        Activity call = open(VOICE, "sv7");
        AppHost.Patient patient = patientInvites();
        assertFalse(call.isFinishing());
        patient.calls().cancelLocalInvitation(patient.sent, null);
        Wait.until(call::isFinishing);
    }

    /** The patient's app, busy, refuses the doctor's voice call with {"status":1}: "line busy", and the screen closes. */
    @Test
    public void busyPatientsRefusalClosesTheVoiceCall() throws Exception {
        AppHost.Patient patient = new AppHost.Patient("501");
        Activity call = open(VOICE, "sv6");
        Wait.until(() -> patient.received != null);
        patient.received.setResponse("{\"status\":1}");
        patient.calls().refuseRemoteInvitation(patient.received, null);
        Wait.until(call::isFinishing);
        assertEquals("line busy for 501", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void patientsVoiceInvitationIsPickedUpOnItsChannel() throws Exception {
        Activity call = open(VOICE, "sv4");
        patientInvites();
        AppHost.tap(AppHost.byWord(call, "Pick up"));
        AppHost.patientJoins(501, false);
        waitForState(s -> s.contains("\"sessionId\":\"sv4\",\"channelName\":\"501101\""));
    }

    @Test
    public void patientsCancelEndsOnlyItsOwnCall() throws Exception {
        Activity call = open(VIDEO, "sv2");
        String permission = call.getString(R.string.app_permissions);
        // what the push "callCancelledByPatient" broadcasts: another session's cancel leaves this call
        call.sendBroadcast(new Intent("CANCEL_CALL").setPackage(call.getPackageName())
                .putExtra("consultationId", "9001").putExtra("sessionId", "sv9"), permission);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(call.isFinishing());
        call.sendBroadcast(new Intent("CANCEL_CALL").setPackage(call.getPackageName())
                .putExtra("consultationId", "9001").putExtra("sessionId", "sv2"), permission);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(call.isFinishing());
    }

    /**
     * By taps from the chat: Call, the voice line (the call lines close), the call
     * screen's hang-up (its leave logged), and back on the chat the after-call sheet, whose "call
     * again" opens the call lines.
     */
    @Test
    public void voiceCallFromTheChatHangsUpAndTheAfterCallSheetCallsAgain() throws Exception {
        ActivityController<ChatMessagesActivity> chat = CallFlow.openChat();
        Activity call = CallFlow.voiceCall(chat);
        assertNull(CallFlow.sheet(chat.get(), "CallLineOptionsSheet"));
        String session = call.getIntent().getStringExtra("sessionID");
        assertTrue(session.startsWith("sid"));
        // connected: the app asks the call server to record the session
        waitForState(s -> s.contains("callEvents") && s.contains("\"sessionId\":\"" + session + "\",\"channelName\":\"101501\""));
        DialogFragment prompt = CallFlow.hangUpAndReturn(chat, call);
        waitForState(left(session));
        assertTrue(call.isFinishing());
        AppHost.tap(prompt.requireView().findViewById(R.id.call_again_button));
        assertNotNull(CallFlow.sheet(chat.get(), "CallLineOptionsSheet"));
        assertNull(CallFlow.sheet(chat.get(), "CallPromptSheet"));
    }

    /** Back from the call, the after-call sheet's "Send summary" opens the consultation's get-paid flow. */
    @Test
    public void theAfterCallSheetsSendSummaryOpensGetPaid() throws Exception {
        ActivityController<ChatMessagesActivity> chat = CallFlow.openChat();
        DialogFragment prompt = CallFlow.hangUpAndReturn(chat, CallFlow.voiceCall(chat));
        AppHost.tap(prompt.requireView().findViewById(R.id.send_summary_button));
        assertEquals("9001", AppHost.next(GetPaidActivity.class.getName()).getStringExtra("consultationId"));
    }

    /**
     * A backup line of the chat's call sheet (which closes): the attempt on its number, and
     * the call-back request, carry this consultation and its patient; back from the bridge's call,
     * the after-call sheet.
     */
    @Test
    public void bridgeCallBackCarriesTheConsultationAndItsPatient() throws Exception {
        ActivityController<ChatMessagesActivity> chat = CallFlow.openChat();
        AppHost.tap(CallFlow.line(chat.get(), "Facing issues"));
        AppHost.tap(CallFlow.shown(CallFlow.sheet(chat.get(), "CallLineOptionsSheet"), "Receive a call"));
        Dialog bridge = ShadowDialog.getLatestDialog();
        assertNull(CallFlow.sheet(chat.get(), "CallLineOptionsSheet"));
        AppHost.tap(bridge.findViewById(R.id.yes_receive_call));
        waitForState(s -> s.contains("\"callRequests\"") && s.contains("\"callAttempts\""));
        JsonObject records = JsonParser.parseString(AppHost.state(backend)).getAsJsonObject().getAsJsonObject("records");
        JsonObject request = records.getAsJsonArray("callRequests").get(0).getAsJsonObject();
        assertEquals("9001", request.get("consultationId").getAsString());
        assertEquals("501", request.get("patientId").getAsString());
        JsonObject attempt = records.getAsJsonArray("callAttempts").get(0).getAsJsonObject();
        assertEquals("+919900000101", attempt.get("line").getAsString());
        assertEquals("9001", attempt.get("consultationId").getAsString());
        assertEquals("501", attempt.get("patientId").getAsString());
        chat.pause().stop();
        chat.restart().resume();
        assertNotNull(CallFlow.sheet(chat.get(), "CallPromptSheet"));
    }

    /** While the call sheet asks for its lines (offline here: its retry comes a second later), it shows progress, and "Facing issues" only with lines behind it. */
    @Test
    public void theCallSheetShowsProgressWhileItsLinesLoad() throws Exception {
        ActivityController<ChatMessagesActivity> chat = CallFlow.openChat();
        shadowOf(chat.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        DialogFragment sheet = CallFlow.callSheet(chat.get());
        View progress = sheet.requireView().findViewById(R.id.llProgressBar);
        View facingIssues = sheet.requireView().findViewById(R.id.ll_facing_issues);
        assertTrue(progress.isShown() && progress.getHeight() > 0);
        assertFalse(facingIssues.isShown());
        CallFlow.shown(sheet, "Retry");
        assertFalse(progress.isShown());
        assertFalse(facingIssues.isShown());
    }

    /** The bridge dialog closed with Close: no call was placed or asked for, so no after-call sheet. */
    @Test
    public void aBridgeDialogClosedBringsNoAfterCallSheet() throws Exception {
        ActivityController<ChatMessagesActivity> chat = CallFlow.openChat();
        AppHost.tap(CallFlow.line(chat.get(), "Facing issues"));
        AppHost.tap(CallFlow.shown(CallFlow.sheet(chat.get(), "CallLineOptionsSheet"), "Receive a call"));
        AppHost.tap(AppHost.byWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close"));
        chat.pause().stop();
        chat.restart().resume();
        assertNull(CallFlow.sheet(chat.get(), "CallPromptSheet"));
    }

    /**
     * The chat of a consultation whose call the doctor has not rated asks for the rating;
     * under five stars it needs a reason or a comment, and the checked reason reaches
     * callRating/doctor.
     */
    @Test
    public void anUnratedCallIsRatedWhenItsChatOpens() throws Exception {
        JsonObject done = new JsonObject();
        done.addProperty("consultationId", "9001");
        done.addProperty("domain", "Admin");
        done.addProperty("adminMessageType", "callCompleteMsgPatientRate");
        done.addProperty("content", "Call completed");
        done.addProperty("contentMeta", "{\"duration\":\"95\",\"sid\":\"sidR1\"}");
        backend.addMessage(done);
        ActivityController<ChatMessagesActivity> chat = CallFlow.openChat();
        View sheet = CallFlow.sheet(chat.get(), "CallReviewDialog").requireView();
        touchMiddle(sheet.findViewById(R.id.rating_bar));
        Button submit = sheet.findViewById(R.id.submit_review);
        AppHost.tap(submit);
        // under five stars with no reason and no comment: nothing is sent and the button comes back
        assertTrue(submit.isEnabled());
        assertFalse(AppHost.state(backend).contains("\"sid\":\"sidR1\""));

        AppHost.tap(sheet.findViewById(R.id.reason3));
        AppHost.tap(submit);
        waitForState(s -> s.contains("\"sid\":\"sidR1\"") && s.contains("\"reason\":\"Call dropped;\""));
    }

    /** A tap in the middle of a star bar shown with a size: under five stars. */
    private static void touchMiddle(View stars) {
        assertTrue(stars.isShown() && stars.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, stars.getWidth() / 2f, stars.getHeight() / 2f, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, stars.getWidth() / 2f, stars.getHeight() / 2f, 0));
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
