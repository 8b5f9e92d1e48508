/*
 * Drives the path from the chat's after-call sheet through the issue screens to the details form,
 * using CallFlow for the call itself. A submitted report is checked in the back end's recorded
 * state. That state has to show the support message, the drop reason and the dropped flag, and a
 * fresh consultation fetch must then close 9001 in the local database. A second test taps submit
 * with empty details and checks that nothing is recorded and the screen stays open.
 */
package com.quatevio.doctors.support.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.chat.screens.ChatMessagesActivity;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.videovoip.ui.CallFlow;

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
 * From the chat's after-call sheet (type 9202), "Issue with the patient" -> "Abusive patient" -> details ->
 * submit: support gets the report and the consultation is dropped at the back end, and then leaves
 * the doctor's open list. Details left empty are not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueReportTest {

    private LocalBackend backend;

    @Before
    public void start() throws Exception {
        // Each test starts a new back end, so state() holds only what that test sent.
        backend = AppHost.startBackend();
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    /**
     * Idles the main looper first so the issue list's rows are bound before a view holder is
     * looked up by position. Without that, findViewHolderForAdapterPosition can return null.
     */
    private static void pick(Activity screen, int position) {
        RecyclerView options = screen.findViewById(R.id.issues_rv);
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.tap(options.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The details screen for an abusive patient, reached from the after-call sheet's report button. */
    private static IssueDetailsActivity abusivePatientDetails() throws Exception {
        // openChat signs in, syncs and opens consultation 9001's chat. The call is then made and
        // hung up, which returns the chat's after-call sheet.
        ActivityController<ChatMessagesActivity> chat = CallFlow.openChat();
        DialogFragment prompt = CallFlow.hangUpAndReturn(chat, CallFlow.voiceCall(chat));
        AppHost.tap(prompt.requireView().findViewById(R.id.report_issue_button));
        Activity report = AppHost.open(AppHost.next(IssueReportActivity.class.getName()));
        // The title check confirms the report screen was reached before picking by position.
        assertEquals("Report an issue", report.getTitle().toString());
        // Row 1 of the first list is "Issue with the patient".
        pick(report, 1);
        Activity patientIssues = AppHost.open(AppHost.next(IssueReport2AActivity.class.getName()));
        // Row 1 of the patient-issue list is "Abusive patient".
        pick(patientIssues, 1);
        return (IssueDetailsActivity) AppHost.open(AppHost.next(IssueDetailsActivity.class.getName()));
    }

    @Test
    public void anAbusivePatientIsReportedAndTheConsultationDropped() throws Exception {
        IssueDetailsActivity details = abusivePatientDetails();
        ((EditText) details.findViewById(R.id.detail_et)).setText("Patient used abusive language");
        // Submit sends the report to support and asks the back end to drop the consultation.
        AppHost.tap(details.findViewById(R.id.submit));

        Wait.until(() -> AppHost.state(backend).contains("The patient is abusive"));
        // The drop is awaited separately, because it can arrive after the support message.
        Wait.until(() -> AppHost.state(backend).contains("\"dropReason\":\"Abusive Patient\""));
        assertTrue(AppHost.state(backend).contains("\"dropped\":\"true\""));
        assertTrue(details.isFinishing());

        // the consultation fetched again (as a push asks for it) is closed on the doctor's list
        new Thread(() -> RestAPIUtils.fetchConsultations("9001")).start();
        // The consultation has to be re-fetched (started on its own thread above) before the local
        // row shows the back end's close. getDashboardClose is compared without regard to case.
        Wait.until(() -> "true".equalsIgnoreCase(ConsultationDatabaseManager.getInstance()
                .getConsultationFromServerConsultationId("9001").getDashboardClose()));
    }

    @Test
    public void emptyDetailsAreNotSent() throws Exception {
        IssueDetailsActivity details = abusivePatientDetails();
        AppHost.tap(details.findViewById(R.id.submit));
        // Half a second gives any send time to arrive, because this test asserts that nothing came
        // rather than waiting for something.
        Thread.sleep(500);
        assertFalse(details.isFinishing());
        // "Issue Reported" would show up in state() if a report had been sent.
        assertFalse(AppHost.state(backend).contains("Issue Reported"));
    }
}
