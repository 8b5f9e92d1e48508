package com.quatevio.doctors.videovoip.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;


import app.calldialog.CallPromptSheet;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.chat.screens.ChatMessagesActivity;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.BaseUrls;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.network.retrofitUtils.ApiService;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import backend.LocalBackend;
import host.AppHost;
import host.Wait;

import java.io.Serializable;
import java.time.Duration;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J31/J32: the chat's call sheet starts a voice call for a session of the call server; a call
 * invites the patient (RTM stand-in), is connected when the patient's app joins the channel
 * (the host's engine reports it), and hanging up logs the leave at the back end (call/callLog);
 * the video call's rating reaches it with the call quality log (call/callQuality); the
 * patient's cancel (CANCEL_CALL) ends only the call of its session; the patient's own invitation is
 * picked up on its channel. J30: asking the bridge to call the doctor back reaches doctor/callPatient.
 * J33: a call review reaches callRating/doctor; under five stars it needs a reason or a comment;
 * the after-call "call again" opens the call lines.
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

    private void hangUp(Activity call, String buttonId) throws Exception {
        View button = call.findViewById(call.getResources().getIdentifier(buttonId, "id", call.getPackageName()));
        call.getClass().getMethod("CallScreenControl", View.class).invoke(call, button);
        shadowOf(Looper.getMainLooper()).idle();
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

    @Test
    public void videoCallJoinsLogsTheLeaveAndSendsTheRating() throws Exception {
        Activity call = open(VIDEO, "sv1");
        // the patient's app gets the invitation, then joins the channel: the call is connected
        waitForState(s -> s.contains("onInvitationReceivedByPeer") && s.contains("\"channelId\":\"101501\""));
        AppHost.patientJoins(501, true);
        waitForState(s -> s.contains("onUserJoined") && s.contains("\"channelName\":\"101501\""));
        hangUp(call, "call_button_hangup_video");
        waitForState(s -> s.contains("OnLeaveChannel") && s.contains("sv1"));
        // the patient had joined: the rating dialog holds the screen until it is answered
        assertFalse(call.isFinishing());
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(id(call, "ratinglayout"))).setRating(4f);
        rating.findViewById(id(call, "button_allow")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(call.isFinishing());
        waitForState(s -> s.contains("\"rating\":4") && s.contains("sv1"));
    }

    @Test
    public void patientsInvitationIsPickedUpOnItsChannel() throws Exception {
        Activity call = open(VIDEO, "sv3");
        // the patient's app calls the doctor on a channel of its own while the call screen is open
        AppHost.patientInvites("501", "101", "501101");
        waitForState(s -> s.contains("\"onInvitationReceived\"") && s.contains("\"callerId\":\"501\""));
        call.findViewById(id(call, "call_in_pickup_video")).performClick();
        AppHost.patientJoins(501, true);
        // picked up: the doctor joined the patient's channel, and its session is recorded there
        waitForState(s -> s.contains("\"sessionId\":\"sv3\",\"channelName\":\"501101\""));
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

    /** The chat of consultation 9001 as a consult row opens it, after the app's own sync. */
    private static ChatMessagesActivity openChat() throws Exception {
        ApplicationValues.currentDoctor.setId("101");
        sync();
        Consultation consultation = null;
        for (int i = 0; i < 100 && consultation == null; i++) {
            Thread.sleep(50);
            consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9001");
        }
        Intent open = new Intent(AppHost.app(), ChatMessagesActivity.class).putExtra("patientId", "501")
                .putExtra("consultationId", "9001").putExtra("localConsultationId", String.valueOf(consultation.getLocalConsultationId()));
        return (ChatMessagesActivity) AppHost.open(open);
    }

    @Test
    public void voiceCallStartsFromTheChatConnectsAndLogsTheLeave() throws Exception {
        ChatMessagesActivity chat = openChat();
        chat.handleActionClick("Call");
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment sheet =
                (androidx.fragment.app.DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("CallLineOptionsSheet");
        // the sheet's "voip" line, one of the lines the back end gives for the consultation
        Wait.until(() -> voiceLine(sheet) != null);
        voiceLine(sheet).performClick();
        Intent started = AppHost.next(VOICE);
        String session = started.getStringExtra("sessionID");
        assertTrue(session.startsWith("sid"));

        Activity call = AppHost.open(started);
        waitForState(s -> s.contains("onInvitationReceivedByPeer") && s.contains(session));
        AppHost.patientJoins(501, false);
        // connected: the app asks the call server to record the session
        waitForState(s -> s.contains("callEvents") && s.contains("\"sessionId\":\"" + session + "\",\"channelName\":\"101501\""));
        hangUp(call, "call_button_hangup");
        waitForState(s -> s.contains("OnLeaveChannel") && s.contains(session));
    }

    private static android.view.View voiceLine(androidx.fragment.app.DialogFragment sheet) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        sheet.requireView().findViewsWithText(found, "Voice call", android.view.View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void callAgainAfterTheCallOpensTheCallLines() throws Exception {
        ChatMessagesActivity chat = openChat();
        CallPromptSheet prompt = new CallPromptSheet();
        Bundle arguments = new Bundle();
        arguments.putSerializable("consultation", ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9001"));
        arguments.putSerializable("patientId", "501");
        prompt.setArguments(arguments);
        prompt.show(chat.getSupportFragmentManager(), "CallPromptSheet");
        shadowOf(Looper.getMainLooper()).idle();
        prompt.requireView().findViewById(R.id.call_again_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.getSupportFragmentManager().findFragmentByTag("CallLineOptionsSheet") != null);
        assertTrue(chat.getSupportFragmentManager().findFragmentByTag("CallPromptSheet") == null);
    }

    /** The app's own sync of what the back end holds (consultation 9001 of the seed). */
    private static void sync() throws Exception {
        ApiService api = new Retrofit.Builder().baseUrl("https://mobileapi.example/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(BaseUrls.client(new OkHttpClient())).build().create(ApiService.class);
        HashMap<String, String> form = new HashMap<>();
        form.put("id", "101");
        form.put("lastSyncTime", "0");
        RestAPIUtils.handleSyncResponse(api.genericPost("https://api.example/content/lastSyncTime", form).execute().body(), "MessageFetchService");
    }

    @Test
    public void callBackRequestReachesTheBridge() throws Exception {
        Activity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        Class<?> consultationType = Class.forName("com.quatevio.doctors.app.objects.Consultation");
        Object consultation = consultationType.getConstructor().newInstance();
        consultationType.getMethod("setTopic", String.class).invoke(consultation, "General Physician");
        Dialog dialog = (Dialog) Class.forName("app.calldialog.CallDialog")
                .getConstructor(Activity.class, consultationType).newInstance(host, consultation);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(host.getResources().getIdentifier("yes_receive_call", "id", host.getPackageName())).performClick();
        waitForState(s -> s.contains("callRequests") && s.contains("v2.5.79"));
    }

    @Test
    public void callReviewReachesTheRatingEndpointAndLowStarsNeedAReason() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Class<?> messageType = Class.forName("com.quatevio.doctors.app.objects.Message");
        Object message = messageType.getConstructor().newInstance();
        messageType.getMethod("setConsultationId", String.class).invoke(message, "9001");
        messageType.getMethod("setContentMeta", String.class).invoke(message, "{\"duration\":\"95\",\"sid\":\"sidR1\"}");
        Bundle args = new Bundle();
        args.putSerializable("messageObj", (Serializable) message);
        DialogFragment review = (DialogFragment) Class.forName("app.calldialog.CallReviewDialog").getConstructor().newInstance();
        review.setArguments(args);
        review.show(host.getSupportFragmentManager(), "review");
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = review.requireView();
        ((RatingBar) sheet.findViewById(id(host, "rating_bar"))).setRating(3f);
        Button submit = sheet.findViewById(id(host, "submit_review"));
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // three stars with no reason and no comment: nothing is sent and the button comes back
        assertTrue(submit.isEnabled());
        assertFalse(AppHost.state(backend).contains("sidR1"));

        ((EditText) sheet.findViewById(id(host, "comments"))).setText("Voice broke up");
        submit.performClick();
        waitForState(s -> s.contains("sidR1") && s.contains("Voice broke up"));
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
