/*
 * Checks that rescheduleConsultation reports failure through its ScheduleCallback when asked for a
 * consultation id missing from the local database. It also checks that the back end then records
 * no reschedule. Setup stores only consultation 9001, and the test asks for 7777. The callback
 * writes its outcome into a one-slot array that starts empty, so an untouched slot would show that
 * neither branch ran.
 */
package com.quatevio.doctors.network.retrofitUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;

import app.calldialog.ConfirmScheduleFragment;
import app.di.AppComponentImpl;
import backend.LocalBackend;
import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The request (what the confirm and skip sheets send): a consultation the app does not hold
 * fails at once, without a request (the sheets then show "scheduling failed").
 */
@RunWith(RobolectricTestRunner.class)
public class RescheduleTest {

    private static final String AT = "2026-12-18T10:00:00.000Z";
    private LocalBackend backend;
    /**
     * A one-element array lets the anonymous callback write to it; the empty string means no
     * callback has fired.
     */
    private final String[] outcome = {""};
    private final ConfirmScheduleFragment.ScheduleCallback callback = new ConfirmScheduleFragment.ScheduleCallback() {
        @Override
        public void onSchedulingFailed() {
            outcome[0] = "failed";
        }

        @Override
        public void onSchedulingSucceeded() {
            outcome[0] = "moved";
        }
    };

    @Before
    public void signedInWithAConsultation() throws Exception {
        backend = AppHost.startBackend();
        ApplicationValues.currentDoctor.setId("101");
        Consultation consultation = new Consultation();
        consultation.setConsultationId("9001");
        consultation.setPatient("501");
        consultation.setCreatedAt("2026-12-15T08:30:00.000Z");
        // This is the only consultation held locally, so any other id takes the not-held path.
        ConsultationDatabaseManager.getInstance().addConsultation(consultation);
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    private static DoctorRequestService service() {
        // Built directly, then given its Retrofit dependencies by the app's network component; the
        // cast to AppComponentImpl reaches that injection method.
        DoctorRequestService service = new DoctorRequestService();
        ((AppComponentImpl) ((ApplicationValues) ApplicationValues.appContext).getNetworkComponent()).injectRetrofitCallback(service);
        return service;
    }

    @Test
    public void aConsultationNotHeldLocallyFailsWithoutARequest() throws Exception {
        // 7777 differs from 9001, the one row stored in setup, so the call must fail before
        // sending anything.
        service().rescheduleConsultation("7777", AT, "Patient not responding", "", callback);
        assertEquals("failed", outcome[0]);
        // The back end's state would name reschedules if a request had reached it.
        assertFalse(AppHost.state(backend).contains("reschedules"));
    }
}
