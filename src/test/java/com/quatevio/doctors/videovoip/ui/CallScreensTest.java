package com.quatevio.doctors.videovoip.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import backend.LocalBackend;
import host.AppHost;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J31/J32: a video and a voice call opened as the chat opens them join the channel through the RTC
 * stand-in; hanging up logs the leave at the back end (call/callLog), and the video call's rating
 * reaches it with the call quality log (call/callQuality). Skipped while the call screens wait in
 * not-yet-built.txt. J30: asking the bridge to call the doctor back reaches doctor/callPatient.
 */
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {
    private static final String VIDEO = "com.quatevio.doctors.videovoip.ui.VideoCallActivity";
    private static final String VOICE = "com.quatevio.doctors.videovoip.ui.VoiceCallActivity";
    private LocalBackend backend;

    @BeforeClass
    public static void built() {
        AppHost.assumeBuilt("com.quatevio.doctors.common.ApplicationValues", VIDEO, VOICE, "app.calldialog.CallDialog");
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
            shadowOf(Looper.getMainLooper()).idle();
            if (check.test(AppHost.state(backend))) return;
            Thread.sleep(50);
        }
        throw new AssertionError("the back end did not receive it: " + AppHost.state(backend));
    }

    @Test
    public void videoCallJoinsLogsTheLeaveAndSendsTheRating() throws Exception {
        Activity call = open(VIDEO, "sv1");
        hangUp(call, "call_button_hangup_video");
        waitForState(s -> s.contains("OnLeaveChannel") && s.contains("sv1"));
        assertTrue(call.isFinishing());

        call.getClass().getField("rating").setInt(call, 4);
        call.getClass().getMethod("submitCallRating", call.getClass()).invoke(null, call);
        waitForState(s -> s.contains("\"rating\":4") && s.contains("sv1"));
    }

    @Test
    public void voiceCallJoinsAndLogsTheLeave() throws Exception {
        Activity call = open(VOICE, "sa1");
        hangUp(call, "call_button_hangup");
        waitForState(s -> s.contains("OnLeaveChannel") && s.contains("sa1"));
    }

    @Test
    public void callBackRequestReachesTheBridge() throws Exception {
        Activity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        Class<?> consultationType = Class.forName("com.quatevio.doctors.app.objects.Consultation");
        Object consultation = consultationType.getConstructor().newInstance();
        Dialog dialog = (Dialog) Class.forName("app.calldialog.CallDialog")
                .getConstructor(Activity.class, consultationType).newInstance(host, consultation);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(host.getResources().getIdentifier("yes_receive_call", "id", host.getPackageName())).performClick();
        waitForState(s -> s.contains("callRequests") && s.contains("v2.5.79"));
    }
}
