/*
 * Walks the Get Paid flow of closing a consultation against a local back end. Each test starts the
 * back end, signs in, sets both patient reply windows to zero and creates its own consultation,
 * held on the back end and stored on the device. open reaches Get Paid through the chat's pending
 * action button and records that intent in getPaid, so a result can be fed back to the chat. The
 * steps are asking the patient to confirm, confirming again and closing. After each one the test
 * waits until the back end's recorded state shows the request, then reopens Get Paid to read the
 * step's new text. Error handling is checked through the toast shown when the server refuses the
 * closure.
 */
package com.quatevio.doctors.chat.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.state.SummaryState;

import app.preferences.SecurePrefs;

import backend.LocalBackend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatevio.doctors.R;
import com.quatevio.doctors.app.messages.MessageFactory;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.consult.screens.HomeScreenActivity;
import com.quatevio.doctors.summary.activities.SummaryActivity;

import host.AppHost;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Closing a consultation held by the local back end and getting paid, step by step, from the
 * chat's Get Paid control.
 */
@RunWith(RobolectricTestRunner.class)
public class GetPaidActivityTest {

    /**
     * Started in setUp; the null check in tearDown covers a setUp that failed before it was
     * assigned.
     */
    private LocalBackend backend;
    /**
     * Holds the stored row after consultation(id) re-reads it, so it carries the local
     * consultation id.
     */
    private Consultation consultation;
    private ChatMessagesActivity chat;
    /**
     * The Get Paid intent that the chat last started. Set by getPaid and used to read its extras
     * and return its result to the chat.
     */
    private Intent getPaid;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.signIn();
        // the patient's reply windows, in minutes, as the app is configured
        SecurePrefs.putStringPref("csat_timer_1", "0");
        // With both windows at zero, the steps that follow a missing reply are offered without
        // waiting.
        SecurePrefs.putStringPref("csat_timer_2", "0");
    }

    /** A consultation of patient 501 held by the back end and synced to the device (own id per test: the app's databases outlive a test). */
    private void consultation(String id) {
        consultation(id, "General Physician");
    }

    private void consultation(String id, String topic) {
        JsonObject held = new JsonObject();
        held.addProperty("consultationId", id);
        held.addProperty("patient", "501");
        held.addProperty("doctor", "101");
        held.addProperty("topic", topic);
        // The back end learns of the consultation through this record. The device copy is built
        // separately below, so no sync is needed.
        backend.addConsultation(held);
        consultation = new Consultation();
        consultation.setConsultationId(id);
        consultation.setPatient("501");
        consultation.setTopic(topic);
        consultation.setName("Ravi Kumar");
        consultation.setCreatedAt("2026-12-15T08:30:00.000Z");
        consultation.setLastResponseBy("Patient");
        consultation.setLastResponseTime("2026-12-15T09:00:00.000Z");
        ConsultationDatabaseManager.getInstance().addConsultation(consultation);
        // The row is re-read after insertion so the field carries the local consultation id that
        // the database assigned. MessageFactory and openChat need that id.
        consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(id);
    }

    @After
    public void tearDown() {
        // Stops the back end only if setUp got as far as starting it.
        if (backend != null) AppHost.stopBackend(backend);
    }

    /** Get Paid as the doctor reaches it: the chat's control. */
    private Activity open() throws Exception {
        // Called more than once per test; each call opens a fresh chat and replaces the chat
        // field.
        chat = ChatMessagesActivityTest.openChat(consultation.getConsultationId());
        return getPaid(chat);
    }

    private Activity getPaid(ChatMessagesActivity chat) throws Exception {
        // The pending action button starts Get Paid. The started intent is taken with AppHost.next
        // and then opened as a screen.
        AppHost.tap(chat.findViewById(R.id.btn_pending_action));
        getPaid = AppHost.next(GetPaidActivity.class.getName());
        Activity screen = AppHost.open(getPaid);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** From Home: a row opens the chat, Get Paid its steps, and Sum up starts the summary wizard. */
    @Test
    public void fromHomeARowsChatGetsPaidAndSumsUp() throws Exception {
        consultation("9403");
        // A signature link is stored before Home opens.
        SecurePrefs.putStringPref("DoctorSignatureUrl", "https://sign.example/101.png");
        Activity home = AppHost.open(new Intent(AppHost.app(), HomeScreenActivity.class));
        // Clears activities started while Home opened, so the next AppHost.next returns the chat
        // that the row tap starts.
        shadowOf(AppHost.app()).clearNextStartedActivities();
        RecyclerView pending = null;
        for (Fragment f : ((HomeScreenActivity) home).getSupportFragmentManager().getFragments()) {
            // Finds the fragment whose fragment_extra_type argument names the pending list and
            // that has a view. If none matches, pending stays null and the tap below throws.
            if (f.getView() != null && f.getArguments() != null && "PendingConsultListScreen".equals(f.getArguments().getString("fragment_extra_type"))) {
                pending = f.getView().findViewById(R.id.consultation_recycler_view);
            }
        }
        AppHost.tap(pending.findViewHolderForAdapterPosition(0).itemView);
        ChatMessagesActivity chat = (ChatMessagesActivity) AppHost.open(AppHost.next(ChatMessagesActivity.class.getName()));
        assertEquals("Get Paid", ((TextView) chat.findViewById(R.id.btn_pending_action)).getText().toString());

        Activity screen = getPaid(chat);
        assertEquals("9403", getPaid.getStringExtra("consultationId"));
        // Without a stored SUMMARY message, which the confirmation tests add first, the
        // confirmation step stays disabled.
        assertFalse(screen.findViewById(R.id.get_confirmation).isEnabled());
        AppHost.tap(screen.findViewById(R.id.sumup));
        AppHost.next(SummaryActivity.class.getName());
        // Sum up hands the consultation id to the summary wizard through SummaryState.
        assertEquals("9403", SummaryState.consultationId);
    }

    private void waitForState(Predicate<String> check) throws Exception {
        // Idles first, so work posted to the main thread runs before each check. Up to 100 tries
        // 50 ms apart (about 5 s). On a timeout the error carries the whole recorded state.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.test(AppHost.state(backend))) return;
            Thread.sleep(50);
        }
        throw new AssertionError("the back end did not receive it: " + AppHost.state(backend));
    }

    /** What step 2 (the patient's confirmation) says of its state. */
    private static String step2Details(Activity screen) {
        // Step 2's details text is looked up inside its own layout, because other steps use the
        // same inner id.
        return ((TextView) screen.findViewById(R.id.get_confirmation_layout).findViewById(R.id.confirmation_details)).getText().toString();
    }

    @Test
    public void summedUpConsultationIsConfirmedWithThePatientThenClosed() throws Exception {
        consultation("9401");
        // A stored SUMMARY message is what makes the confirmation step available.
        MessageDatabaseManager.getInstance().addMessage(MessageFactory.createMessage(consultation, Message.Type.SUMMARY,
                "Summary", "501", "9401", String.valueOf(consultation.getLocalConsultationId())));

        // ask the patient to confirm: the form goes out and the screen returns to the list
        Activity screen = open();
        assertEquals("Not asked yet", step2Details(screen));
        AppHost.tap(screen.findViewById(R.id.get_confirmation));
        waitForState(s -> s.contains("consultCompletePatientConfirmationByDoctor") && s.contains("confirmClosure?patientId=501&consultationId=9401"));
        assertTrue(screen.isFinishing());
        // Hands Get Paid's result code back to the chat, as if it had returned. The chat then
        // finishes too.
        shadowOf(chat).receiveResult(getPaid, shadowOf(screen).getResultCode(), null);
        assertTrue(chat.isFinishing());

        // no reply in time: confirm again, then close and send
        screen = open();
        // Reopening shows that step 2 remembers the request that was sent.
        assertEquals("Asked the patient to confirm", step2Details(screen));
        AppHost.tap(screen.findViewById(R.id.confirm_again));
        waitForState(s -> s.contains("consultCompletePatientReConfirmationByDoctor") && s.contains("reconfirm=1"));
        View closeAndSend = screen.findViewById(R.id.close_and_send_layout);
        // After the reconfirmation, the close and send step becomes visible.
        assertEquals(View.VISIBLE, closeAndSend.getVisibility());
        AppHost.tap(screen.findViewById(R.id.close_and_send));
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.tap(dialog.findViewById(R.id.confirm_and_close));
        waitForState(s -> s.contains("\"closureRequested\":\"true\"") && s.contains("\"closedBy\":\"Doctor\""));
        // The device copy of the consultation is marked doctor-closed.
        assertEquals("true", ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9401").getDoctorClose());
        // the closed list of Home shows it
        boolean listed = false;
        // Looks through the first 50 closed consultations for 9401.
        for (Consultation closed : ConsultationDatabaseManager.getInstance().getClosedConsultations(0, 50)) {
            listed |= "9401".equals(closed.getConsultationId());
        }
        assertTrue(listed);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    // a topic with "&" reaches the patient's confirmation link and the closure request whole
    @Test
    public void aTopicWithAnAmpersandIsSentWhole() throws Exception {
        consultation("9404", "Skin & Hair");
        MessageDatabaseManager.getInstance().addMessage(MessageFactory.createMessage(consultation, Message.Type.SUMMARY,
                "Summary", "501", "9404", String.valueOf(consultation.getLocalConsultationId())));
        Activity screen = open();
        AppHost.tap(screen.findViewById(R.id.get_confirmation));
        waitForState(s -> s.contains("consultCompletePatientConfirmationByDoctor"));
        // The confirmation link carries the topic encoded, with the space as %20 and the ampersand
        // as %26, so the ampersand does not split the query.
        assertTrue(AppHost.state(backend), AppHost.state(backend).contains("&topic=Skin%20%26%20Hair&yes=0"));

        screen = open();
        AppHost.tap(screen.findViewById(R.id.confirm_again));
        waitForState(s -> s.contains("reconfirm=1"));
        AppHost.tap(screen.findViewById(R.id.close_and_send));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_and_close));
        waitForState(s -> s.contains("\"closureRequested\":\"true\""));
        // The closures record holds the closure request as the back end parsed it. Each test has
        // its own back end, so index 0 is this test's closure.
        JsonObject closure = JsonParser.parseString(AppHost.state(backend)).getAsJsonObject()
                .getAsJsonObject("records").getAsJsonArray("closures").get(0).getAsJsonObject();
        // The topic arrives whole, ampersand included.
        assertEquals(closure.toString(), "Skin & Hair", closure.get("topic").getAsString());
    }

    /** A summed-up consultation whose patient the doctor has asked to confirm, from Get Paid. */
    private void askedToConfirm(String id) throws Exception {
        consultation(id);
        // The SUMMARY message enables the confirmation step, and the wait below makes sure the
        // request has reached the back end before the test goes on.
        MessageDatabaseManager.getInstance().addMessage(MessageFactory.createMessage(consultation, Message.Type.SUMMARY,
                "Summary", "501", id, String.valueOf(consultation.getLocalConsultationId())));
        AppHost.tap(open().findViewById(R.id.get_confirmation));
        waitForState(s -> s.contains("consultCompletePatientConfirmationByDoctor"));
    }

    /** The patient's answer, as the back end sends it to the doctor and a sync brings it. */
    private void patientAnswers(String consultationId, String adminMessageType) throws Exception {
        JsonObject answer = new JsonObject();
        answer.addProperty("consultationId", consultationId);
        // Sent as an Admin message whose adminMessageType carries the patient's answer. The tests
        // use patientHasIssuesNo and reconfirmpatientHasIssuesNo.
        answer.addProperty("domain", "Admin");
        answer.addProperty("adminMessageType", adminMessageType);
        answer.addProperty("content", "No");
        backend.addMessage(answer);
        // A full sync from "0" brings the answer onto the device.
        ChatMessagesActivityTest.sync("0");
    }

    // a patient who answers no, to the confirmation and then to the reconfirmation, shows as no
    @Test
    public void aPatientsNoShowsAsNo() throws Exception {
        askedToConfirm("9405");

        patientAnswers("9405", "patientHasIssuesNo");
        Activity screen = open();
        // A no to the first confirmation shows on the reconfirmation step.
        assertEquals("Patient replied no", ((TextView) screen.findViewById(R.id.reconfirmation_layout)
                .findViewById(R.id.patient_response)).getText().toString());
        AppHost.tap(screen.findViewById(R.id.confirm_again));
        waitForState(s -> s.contains("reconfirm=1"));

        patientAnswers("9405", "reconfirmpatientHasIssuesNo");
        screen = open();
        // A no to the reconfirmation shows on the close and send step as a request to close.
        assertEquals("No, close the consultation", ((TextView) screen.findViewById(R.id.close_and_send_layout)
                .findViewById(R.id.closure_details)).getText().toString());
    }

    // a closure that the server refuses with an error status is not reported as done
    @Test
    public void aRefusedClosureShowsTheError() throws Exception {
        askedToConfirm("9406");
        Activity screen = open();
        AppHost.tap(screen.findViewById(R.id.confirm_again));
        waitForState(s -> s.contains("reconfirm=1"));
        // the closure goes to a path the server does not serve: it answers 404
        SecurePrefs.putStringPref("patient_prod_base_url", "https://patient.example/retired");
        // Clears toasts shown earlier in the test, so the loop below waits for a new one.
        ShadowToast.reset();
        AppHost.tap(screen.findViewById(R.id.close_and_send));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_and_close));
        // Polls up to 100 times 50 ms for the first toast, idling the main looper each round.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Some error occurred! Please try again after some time.", ShadowToast.getTextOfLatestToast());
    }
}
