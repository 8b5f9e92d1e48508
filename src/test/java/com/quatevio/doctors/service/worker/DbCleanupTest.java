/*
 * Seeds a signed-in app with two consultations, one message for the first, and two sync events:
 * one at three attempts and one at none. Each test then queues a clean-up with
 * RestAPIUtils.cleanData and runs DbCleanerWorker. The routine case checks that both consultations
 * and the message survive, that no expired event is left, and that a valid event remains. The
 * clean-all case first sets a non-zero lastSyncTime, then checks that the consultations and the
 * message are gone and that lastSyncTime reads 0.
 */
package com.quatevio.doctors.service.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.LocalBackend;

import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.objects.SyncEvent;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.app.ormlight.SyncEventDatabaseManager;
import com.quatevio.doctors.network.RestAPIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.preferences.SecurePrefs;

import host.AppHost;

/**
 * The clean-up that a push (deleteAll / cleanRoutine) queues as DbCleanerWorker. A routine
 * clean-up drops the sync events tried three times and keeps the others; it prunes closed
 * consultations by their age, which it reads with DoctorAppUtils.parseUtcTimeOrNow, whose date
 * pattern the first commit hides (""), so every time reads as now and all are kept. A clean-all
 * empties both tables and restarts the sync from 0.
 */
@RunWith(RobolectricTestRunner.class)
public class DbCleanupTest {

    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.signIn();
        // 7001 is marked dashboard-closed, while 7003 has no close flag, so only 7001 is open to
        // pruning by age.
        consultation("7001", "General Physician", "true");
        consultation("7003", "General Physician", null);
        Message message = new Message();
        message.setConsultationId("7001");
        message.setServerMessageId("m-7001");
        message.setDomain("Patient");
        message.setType(Message.Type.TEXT);
        message.setContent("Thank you, doctor.");
        // Stored under server id m-7001, the key both tests look it up by afterwards.
        MessageDatabaseManager.getInstance().addMessage(message);
        // Three attempts counts as expired and zero stays valid, giving one row on each side of
        // the rule.
        event(3);
        event(0);
    }

    @After
    public void tearDown() {
        AppHost.stopBackend(backend);
    }

    @Test
    public void aRoutineCleanUpDropsSpentEventsAndKeepsTheRest() throws Exception {
        // cleanData only queues the work; runWork then runs the queued DbCleanerWorker so its
        // effect can be checked.
        RestAPIUtils.cleanData("cleanRoutine");
        AppHost.runWork(DbCleanerWorker.class.getName());

        ConsultationDatabaseManager consults = ConsultationDatabaseManager.getInstance();
        assertNotNull(consults.getConsultationFromServerConsultationId("7001"));
        assertNotNull(MessageDatabaseManager.getInstance().getMessageForServerId("m-7001"));
        assertNotNull(consults.getConsultationFromServerConsultationId("7003"));
        // Empty shows that the three-attempt event was removed, not merely left unsent.
        assertTrue(SyncEventDatabaseManager.getInstance().getExpiredEvents().isEmpty());
        // Above zero shows the clean-up did not empty the table along with the expired row.
        assertTrue(SyncEventDatabaseManager.getInstance().getValidEventsCount() > 0);
    }

    @Test
    public void aCleanAllEmptiesTheTablesAndRestartsTheSync() throws Exception {
        // The read below defaults to -1, so getting 0 proves the clean-up wrote 0 and did not
        // merely delete the value.
        SecurePrefs.putLongPref(1765872000000L, "lastSyncTime");

        RestAPIUtils.cleanData("cleanAll");
        AppHost.runWork(DbCleanerWorker.class.getName());

        // Both seeded consultations must be gone, whatever their close flag.
        assertTrue(ConsultationDatabaseManager.getInstance().getAllConsultations().isEmpty());
        assertNull(MessageDatabaseManager.getInstance().getMessageForServerId("m-7001"));
        assertEquals(0L, SecurePrefs.getLongPref(-1L, "lastSyncTime"));
    }

    /**
     * Passing null for dashboardClose leaves the flag unset on the stored consultation.
     */
    private static void consultation(String id, String topic, String dashboardClose) {
        Consultation c = new Consultation();
        c.setConsultationId(id);
        c.setTopic(topic);
        c.setPatient("501");
        c.setCreatedAt("2026-10-01T08:00:00.000Z");
        c.setDashboardClose(dashboardClose);
        ConsultationDatabaseManager.getInstance().addConsultation(c);
    }

    /**
     * Both events are left notSent with the same payload; only their attempt counts differ.
     */
    private static void event(int attempts) {
        SyncEvent e = new SyncEvent();
        e.setType("createSuggestion");
        e.setAttemptNumber(attempts);
        e.setStatus("notSent");
        e.setData("{\"content\":\"Rest and fluids\"}");
        SyncEventDatabaseManager.getInstance().addSyncEvent(e);
    }
}
