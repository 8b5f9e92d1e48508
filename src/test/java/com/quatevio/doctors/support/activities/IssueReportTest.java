package com.quatevio.doctors.support.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.RestAPIUtils;

import backend.LocalBackend;
import host.AppHost;
import host.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J36: from the chat (type 9202), "Issue with the patient" -> "Abusive patient" -> details ->
 * submit: support gets the report and the consultation is dropped at the back end, and then leaves
 * the doctor's open list. Details left empty are not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueReportTest {

    private LocalBackend backend;

    @Before
    public void signedInWithAConsultation() throws Exception {
        backend = AppHost.startBackend();
        ApplicationValues.currentDoctor.setId("101");
        Consultation consultation = new Consultation();
        consultation.setConsultationId("9001");
        consultation.setPatient("501");
        consultation.setCreatedAt("2026-12-15T08:30:00.000Z");
        consultation.setTopic("General Physician");
        ConsultationDatabaseManager.getInstance().addConsultation(consultation);
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    private static void pick(Activity screen, int position) {
        RecyclerView options = screen.findViewById(R.id.issues_rv);
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1920);
        options.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The details screen for an abusive patient, reached as the chat's report button does. */
    private static IssueDetailsActivity abusivePatientDetails() throws Exception {
        Activity report = AppHost.open(new Intent(AppHost.app(), IssueReportActivity.class)
                .putExtra("type", 9202).putExtra("consultationId", "9001"));
        pick(report, 1);
        Activity patientIssues = AppHost.open(AppHost.next(IssueReport2AActivity.class.getName()));
        pick(patientIssues, 1);
        return (IssueDetailsActivity) AppHost.open(AppHost.next(IssueDetailsActivity.class.getName()));
    }

    @Test
    public void anAbusivePatientIsReportedAndTheConsultationDropped() throws Exception {
        IssueDetailsActivity details = abusivePatientDetails();
        ((EditText) details.findViewById(R.id.detail_et)).setText("Patient used abusive language");
        details.findViewById(R.id.submit).performClick();

        Wait.until(() -> AppHost.state(backend).contains("The patient is abusive"));
        Wait.until(() -> AppHost.state(backend).contains("\"dropReason\":\"Abusive Patient\""));
        assertTrue(AppHost.state(backend).contains("\"dropped\":\"true\""));
        assertTrue(details.isFinishing());

        // the consultation fetched again (as a push asks for it) is closed on the doctor's list
        new Thread(() -> RestAPIUtils.fetchConsultations("9001")).start();
        Wait.until(() -> "true".equalsIgnoreCase(ConsultationDatabaseManager.getInstance()
                .getConsultationFromServerConsultationId("9001").getDashboardClose()));
    }

    @Test
    public void emptyDetailsAreNotSent() throws Exception {
        IssueDetailsActivity details = abusivePatientDetails();
        details.findViewById(R.id.submit).performClick();
        Thread.sleep(500);
        assertFalse(details.isFinishing());
        assertFalse(AppHost.state(backend).contains("Issue Reported"));
    }
}
