package com.quatevio.doctors.chat.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.videovoip.ui.CallFlow;

import app.preferences.SecurePrefs;
import backend.LocalBackend;
import host.AppHost;
import host.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Back from a call started in the chat, the after-call sheet offers "Patient asked to call
 * later". On a three-day topic the skip sheet moves the consultation three days on; otherwise the
 * schedule sheet opens for that reason, and its confirmation moves the consultation at the back end.
 */
@RunWith(RobolectricTestRunner.class)
public class RescheduleFromChatTest {

    private static final String AT = "2026-12-18T10:00:00.000Z";
    private LocalBackend backend;

    @Before
    public void start() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    /** The chat back from a call, its after-call sheet's "call later" tapped. */
    private ActivityController<ChatMessagesActivity> callLater() throws Exception {
        ActivityController<ChatMessagesActivity> chat = CallFlow.openChat();
        ApplicationValues.currentDoctor.setTopic("General Physician");
        DialogFragment prompt = CallFlow.hangUpAndReturn(chat, CallFlow.voiceCall(chat));
        AppHost.tap(prompt.requireView().findViewById(R.id.patient_need_call_later_button));
        return chat;
    }

    @Test
    public void callLaterOnAThreeDayTopicSkipsTheConsultationThreeDays() throws Exception {
        SecurePrefs.putStringPref("three_day_schedule_topics", "General Physician");
        ChatMessagesActivity chat = callLater().get();
        AppHost.tap(CallFlow.sheet(chat, "ScheduleCallSheet").requireView().findViewById(R.id.skip_case));

        Wait.until(() -> AppHost.state(backend).contains("\"rescheduledComments\":\"SKIP CONSULTATION\""));
        Wait.until(() -> CallFlow.sheet(chat, "ScheduleCallSheet") == null);
        assertNull(CallFlow.sheet(chat, "CallPromptSheet"));
        assertNotNull(ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9001").getRescheduledTime());
    }

    @Test
    public void aConfirmedTimeMovesTheConsultation() throws Exception {
        ChatMessagesActivity chat = callLater().get();
        assertNotNull(CallFlow.sheet(chat, "ScheduleFragment"));
        // what the schedule sheet hands over once its date, time and reason pass its checks (its
        // 48-hour check compares times formatted with patterns that came to us empty, so a tap on
        // its confirm button cannot pass it here)
        chat.onPatientDataSubmitted("501", "Patient asked to call later", "Patient asked to call later", AT, "2026-12-18", "10:0");
        Dialog confirm = CallFlow.sheet(chat, "ConfirmScheduleFragment").requireDialog();
        assertNull(CallFlow.sheet(chat, "ScheduleFragment"));
        AppHost.tap(confirm.findViewById(R.id.save_button));
        Wait.until(() -> AppHost.state(backend).contains("\"rescheduledTime\":\"" + AT + "\""));
        // the answer stores the new time and closes the confirmation
        Wait.until(() -> AT.equals(ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9001").getRescheduledTime()));
        Wait.until(() -> CallFlow.sheet(chat, "ConfirmScheduleFragment") == null);
    }
}
