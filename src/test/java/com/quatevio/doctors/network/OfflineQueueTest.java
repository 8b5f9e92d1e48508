package com.quatevio.doctors.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.work.ListenableWorker;

import backend.LocalBackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatevio.doctors.app.messages.MessageFactory;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.objects.SyncEvent;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.app.ormlight.SyncEventDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

import sync.SyncManager;

/**
 * Sending while offline (with the read receipt): with the back end stopped, two messages that the doctor
 * sends are kept as NOT_SENT and a read receipt as a "read" SyncEvent; with the back end started
 * again, MessageSyncWorker posts the messages in the order they were written and SyncEventService
 * replays the receipt, and the back end holds both. Stored events of other types go each to the
 * endpoint of its type, from SyncEventService and from Home's SyncEventWorker. The periodic pull
 * fails while the back end is down and stores the diff when it is back.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineQueueTest {

    private LocalBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppHost.startBackend();
        AppHost.signIn();
    }

    @After
    public void stopBackend() {
        AppHost.stopBackend(backend);
    }

    @Test
    public void whatWasQueuedOfflineIsReplayedWhenTheBackEndIsBack() throws Exception {
        ((ApplicationValues) AppHost.app()).startBackgroundWork();   // as Home does: the periodic runs
        RestAPIUtils.enqueueMessageFetch();
        AppHost.runJob(1010);
        for (int i = 0; i < 100 && unread().isEmpty(); i++) Thread.sleep(100);
        assertTrue(!unread().isEmpty());

        backend.stop();
        send("Take the first dose now.");
        send("Then one every eight hours.");
        for (int i = 0; i < 100 && unsynced() < 2; i++) Thread.sleep(100);
        assertEquals(2, unsynced());
        RestAPIUtils.markConsultationRead("9001");
        assertEquals(1, SyncEventDatabaseManager.getInstance().readEventsExist());

        backend.start();
        AppHost.runWork("SyncStarter");
        replayEvents();

        JsonObject messages = JsonParser.parseString(AppHost.state(backend)).getAsJsonObject().getAsJsonObject("messages");
        List<String> doctors = new ArrayList<>();
        int read = 0;
        for (java.util.Map.Entry<String, JsonElement> e : messages.entrySet()) {
            JsonObject m = e.getValue().getAsJsonObject();
            if (m.has("domain") && m.get("domain").getAsString().equals("Doctor")) doctors.add(m.get("content").getAsString());
            if (m.has("read") && m.get("read").getAsString().equals("true")) read++;
        }
        assertEquals(List.of("Take the first dose now.", "Then one every eight hours."), doctors);
        assertEquals(2, read);
        assertEquals(0, SyncEventDatabaseManager.getInstance().getValidEventsCount());
    }

    /** The periodic pull (LastSyncJob): it fails while the back end is down and stores the diff once it is back. */
    @Test
    public void thePeriodicPullFailsOfflineAndStoresTheDiffWhenBack() throws Exception {
        ((ApplicationValues) AppHost.app()).startBackgroundWork();
        backend.stop();
        assertEquals(ListenableWorker.Result.failure(), AppHost.runWork("LastSyncJob"));

        backend.start();
        assertEquals(ListenableWorker.Result.success(), AppHost.runWork("LastSyncJob"));
        for (int i = 0; i < 100 && unread().isEmpty(); i++) Thread.sleep(100);
        assertTrue(!unread().isEmpty());
    }

    /** Stored events of other types are each sent to the endpoint of their type. */
    @Test
    public void storedEventsGoToTheEndpointOfTheirType() throws Exception {
        event("event", "{\"eventName\":\"UpdateConsultCrone\",\"id\":\"101\"}");
        event("dropped", "{\"consultationId\":\"9001\",\"user\":\"101\",\"dropReason\":\"Not my specialty\"}");

        replayEvents();

        JsonObject state = JsonParser.parseString(AppHost.state(backend)).getAsJsonObject();
        JsonObject records = state.getAsJsonObject("records");
        assertEquals("UpdateConsultCrone", records.getAsJsonArray("events").get(0).getAsJsonObject().get("eventName").getAsString());
        assertEquals("Not my specialty", records.getAsJsonArray("drops").get(0).getAsJsonObject().get("dropReason").getAsString());
        assertEquals("true", state.getAsJsonObject("consultations").getAsJsonObject("9001").get("dropped").getAsString());
        assertEquals(0, SyncEventDatabaseManager.getInstance().getValidEventsCount());
    }

    /** Through SyncEventWorker, which Home's SyncManager.refresh queues: a stored doctorUpdate reaches doctor/update. */
    @Test
    public void homesRefreshSendsAStoredDoctorUpdate() throws Exception {
        event("doctorUpdate", "{\"id\":\"101\",\"user\":\"101\",\"about\":\"Family physician, 12 years\"}");

        SyncManager.refresh();
        AppHost.runWork("SyncManagerRefresh");

        for (int i = 0; i < 100 && SyncEventDatabaseManager.getInstance().getValidEventsCount() > 0; i++) Thread.sleep(100);
        JsonObject doctor = JsonParser.parseString(AppHost.state(backend)).getAsJsonObject().getAsJsonObject("doctors").getAsJsonObject("101");
        assertEquals("Family physician, 12 years", doctor.get("about").getAsString());
        assertEquals(0, SyncEventDatabaseManager.getInstance().getValidEventsCount());
    }

    /** As a syncEvents push does: SyncServiceStarter starts SyncEventService, which the host runs. */
    private static void replayEvents() throws Exception {
        RestAPIUtils.syncEvents();
        Intent replay = null;
        for (int i = 0; i < 100 && replay == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            replay = shadowOf(AppHost.app()).getNextStartedService();
        }
        assertNotNull(replay);
        Robolectric.buildService(SyncEventService.class, replay).create().startCommand(0, 1);
        for (int i = 0; i < 100 && SyncEventDatabaseManager.getInstance().getValidEventsCount() > 0; i++) Thread.sleep(100);
    }

    private static void event(String type, String data) {
        SyncEvent event = new SyncEvent();
        event.setType(type);
        event.setAttemptNumber(0);
        event.setStatus("notSent");
        event.setData(data);
        SyncEventDatabaseManager.getInstance().addSyncEvent(event);
    }

    /** As the chat sends: the message is made, stored as being tried, then posted. */
    private static void send(String content) throws Exception {
        Consultation consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9001");
        Message message = MessageFactory.createMessage(consultation, Message.Type.TEXT, content, consultation.getPatient(),
                "9001", String.valueOf(consultation.getLocalConsultationId()));
        message.setTryingWithRetrofit("true");
        MessageDatabaseManager.getInstance().addMessage(message);
        RestAPIUtils.sendMessage(message);
        Thread.sleep(300);
    }

    private static int unsynced() {
        List<Message> list = MessageDatabaseManager.getInstance().getAllUnsyncedMessages();
        return list == null ? 0 : list.size();
    }

    private static String unread() {
        if (ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9001") == null) return "";
        String ids = MessageDatabaseManager.getInstance().getUnreadMessagesForConsultationId("9001");
        return ids == null ? "" : ids;
    }
}
