/*
 * Sends one stored event through DoctorRequestService.sendSyncEvent twice against a local back
 * end. The first send goes to an endpoint the back end lacks, and the second goes to
 * RestAPIUtils.eventUrl. The event starts at two attempts, so a single refusal lifts it to three
 * and places it among the expired events. The accepted send must then remove it from that set.
 */
package com.quatevio.doctors.network;

import static org.junit.Assert.assertEquals;

import backend.LocalBackend;

import com.quatevio.doctors.app.objects.SyncEvent;
import com.quatevio.doctors.app.ormlight.SyncEventDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rule the stored writes rest on: a replayed SyncEvent that the back end refuses counts one
 * more attempt (at 3 it is expired), one that it takes is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncEventReplayTest {
    private LocalBackend backend;

    @Before
    public void start() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    @Test
    public void aRefusedReplayCountsAnAttemptAndATakenOneIsDeleted() {
        SyncEventDatabaseManager events = SyncEventDatabaseManager.getInstance();
        SyncEvent event = new SyncEvent();
        event.setType("event");
        event.setData("{\"eventName\":\"CONSULT_OPENED\",\"doctorId\":\"101\"}");
        // Two is one short of three, so the one refusal below is enough to expire it.
        event.setAttemptNumber(2);
        events.addSyncEvent(event);
        // A service made with new has no Retrofit wiring until the app's network component injects
        // it on the next line.
        DoctorRequestService requests = new DoctorRequestService();
        ((ApplicationValues) ApplicationValues.appContext).getNetworkComponent().injectRetrofitCallback(requests);

        requests.sendSyncEvent("https://api.example/patient/no-such-endpoint", event);
        // The same object is checked afterwards, so the count is raised on the passed event
        // itself, not only on a stored copy.
        assertEquals(3, event.getAttemptNumber());
        assertEquals(1, events.getExpiredEvents().size());

        requests.sendSyncEvent(RestAPIUtils.eventUrl, event);
        // Zero shows the accepted event no longer sits among the expired ones.
        assertEquals(0, events.getExpiredEvents().size());
    }
}
