package com.quatevio.doctors.chat.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;

import app.calldialog.CallPromptSheet;
import app.preferences.SecurePrefs;
import backend.LocalBackend;
import host.AppHost;
import host.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J34: after a call the chat's prompt sheet offers "Patient needs call later". On a three-day topic
 * the skip sheet moves the consultation three days on; otherwise the schedule sheet opens with the
 * reason preset, and its confirmation moves the consultation at the back end.
 */
@RunWith(RobolectricTestRunner.class)
public class RescheduleFromChatTest {

    private static final String AT = "2026-12-18T10:00:00.000Z";
    private LocalBackend backend;
    private Consultation consultation;

    @Before
    public void signedInWithAConsultation() throws Exception {
        backend = AppHost.startBackend();
        ApplicationValues.currentDoctor.setId("101");
        ApplicationValues.currentDoctor.setTopic("General Physician");
        consultation = new Consultation();
        consultation.setConsultationId("9001");
        consultation.setPatient("501");
        consultation.setTopic("General Physician");
        consultation.setName("Ravi Kumar");
        consultation.setCreatedAt("2026-12-15T08:30:00.000Z");
        ConsultationDatabaseManager.getInstance().addConsultation(consultation);
        consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9001");
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    private static Fragment sheet(ChatMessagesActivity chat, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return chat.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The chat as a consult row opens it, with the after-call prompt shown as the call's end does. */
    private ChatMessagesActivity chatWithCallPrompt() throws Exception {
        ChatMessagesActivity chat = (ChatMessagesActivity) AppHost.open(new Intent(AppHost.app(), ChatMessagesActivity.class)
                .putExtra("patientId", "501").putExtra("consultationId", "9001")
                .putExtra("localConsultationId", String.valueOf(consultation.getLocalConsultationId()))
                .putExtra("source", "PendingConsultListScreen"));
        CallPromptSheet prompt = new CallPromptSheet();
        Bundle arguments = new Bundle();
        arguments.putSerializable("consultation", consultation);
        arguments.putSerializable("patientId", "501");
        prompt.setArguments(arguments);
        prompt.show(chat.getSupportFragmentManager(), "CallPromptSheet");
        shadowOf(Looper.getMainLooper()).idle();
        prompt.getView().findViewById(R.id.patient_need_call_later_button).performClick();
        return chat;
    }

    @Test
    public void callLaterOnAThreeDayTopicSkipsTheConsultationThreeDays() throws Exception {
        SecurePrefs.putStringPref("three_day_schedule_topics", "General Physician");
        ChatMessagesActivity chat = chatWithCallPrompt();
        Fragment skip = sheet(chat, "ScheduleCallSheet");
        skip.getView().findViewById(R.id.skip_case).performClick();

        Wait.until(() -> AppHost.state(backend).contains("\"rescheduledComments\":\"SKIP CONSULTATION\""));
        Wait.until(() -> sheet(chat, "ScheduleCallSheet") == null);
        assertNull(sheet(chat, "CallPromptSheet"));
        assertNotNull(ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9001").getRescheduledTime());
    }

    @Test
    public void aConfirmedTimeMovesTheConsultation() throws Exception {
        ChatMessagesActivity chat = chatWithCallPrompt();
        assertNotNull(sheet(chat, "ScheduleFragment"));
        // what the schedule sheet hands over once its date, time and reason pass its checks
        chat.onPatientDataSubmitted("501", "Patient needs call later", "Patient needs call later", AT, "2026-12-18", "10:0");
        Fragment confirm = sheet(chat, "ConfirmScheduleFragment");
        assertNull(sheet(chat, "ScheduleFragment"));
        confirm.getView().findViewById(R.id.save_button).performClick();

        Wait.until(() -> AppHost.state(backend).contains("\"rescheduledTime\":\"" + AT + "\""));
        // the answer stores the new time and closes the confirmation
        Wait.until(() -> AT.equals(ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9001").getRescheduledTime()));
        Wait.until(() -> sheet(chat, "ConfirmScheduleFragment") == null);
    }
}
