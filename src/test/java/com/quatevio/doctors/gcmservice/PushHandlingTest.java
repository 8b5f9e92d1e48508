/*
 * Each test starts the local back end, signs in and builds MyGcmListenerService, then feeds it a
 * push and watches its effects from outside: the back end's JSON state for acknowledgements and
 * uploads, the message database, the application's broadcasts, and a listener on the realtime
 * database. The push helper builds a message that carries only a type, and acks reads the
 * acknowledgement records straight from the back end's state endpoint. Work done off the test
 * thread is awaited with bounded sleep loops or Wait.until, and the pull sync is run by hand
 * through AppHost.runJob.
 */
package com.quatevio.doctors.gcmservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.LocalBackend;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.objects.FDoctor;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.preferences.SecurePrefs;

import host.AppHost;
import host.Wait;

/**
 * Push messages (and the doctor status, the database upload). The service is created as Android creates it, and a push
 * reaches it as FCM hands one on: the message intent to FirebaseMessagingService.handleIntent
 * (the other tests give the parsed message to onMessageReceived). A fetchDiff push fetches the consultation messages the back end holds and is
 * acknowledged (forward/ackgcm); a push of an unknown type changes nothing in the chat's database;
 * callCancelledByPatient tells the call screen (CANCEL_CALL); getFStats reports the doctor's
 * status; getMessageIds uploads the chat's message ids.
 */
@RunWith(RobolectricTestRunner.class)
public class PushHandlingTest {

    private LocalBackend backend;
    /**
     * Built fresh in each setup, so no state carries over between tests.
     */
    private MyGcmListenerService service;

    @Before
    public void startBackend() throws Exception {
        backend = AppHost.startBackend();
        AppHost.signIn();
        // The service is created only after signIn, so that it works for the signed-in doctor from
        // the start.
        service = Robolectric.buildService(MyGcmListenerService.class).create().get();
    }

    @After
    public void stopBackend() {
        AppHost.stopBackend(backend);
    }

    @Test
    public void aFetchDiffPushFetchesTheBackEndsMessagesAndIsAcknowledged() throws Exception {
        String id = backend.addMessage(patientMessage("Is the dose the same at night?")).get("id").getAsString();

        // These extras give the message intent the shape that handleIntent expects, with the
        // payload type fetchDiff carried as a plain extra.
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "0:1001")
                .putExtra("google.sent_time", System.currentTimeMillis()).putExtra("from", "000000000000").putExtra("type", "fetchDiff"));

        // Polls for up to 100 × 100 ms, so about 10 s, and stops early at the first
        // acknowledgement.
        for (int i = 0; i < 100 && acks().size() == 0; i++) Thread.sleep(100);
        assertEquals(1, acks().size());
        assertEquals("fetchDiff", acks().get(0).getAsJsonObject().get("messageType").getAsString());
        // The push only enqueues the pull sync. Running job 1010 here is what actually stores the
        // back end's message.
        AppHost.runJob(1010);   // the pull sync that the push enqueued
        for (int i = 0; i < 100 && MessageDatabaseManager.getInstance().getMessageForServerId(id) == null; i++) Thread.sleep(100);
        assertNotNull(MessageDatabaseManager.getInstance().getMessageForServerId(id));
    }

    @Test
    public void anUnknownPushTypeChangesNothing() throws Exception {
        // A fetchDiff push plus the pull first fills the database, so the later comparison has
        // real ids to check.
        service.onMessageReceived(push("fetchDiff"));
        for (int i = 0; i < 100 && acks().size() < 1; i++) Thread.sleep(100);
        AppHost.runJob(1010);
        // the back end's two messages for the doctor are stored
        for (int i = 0; i < 100 && String.valueOf(MessageDatabaseManager.getInstance().getMessageIds()).split(",").length < 2; i++) Thread.sleep(100);
        String before = MessageDatabaseManager.getInstance().getMessageIds();

        service.onMessageReceived(push("noSuchType"));
        // The second acknowledgement shows that the unknown push was handled. The extra second
        // that follows leaves time for any change to land before the ids are compared.
        for (int i = 0; i < 100 && acks().size() < 2; i++) Thread.sleep(100);
        Thread.sleep(1000);

        assertEquals(before, MessageDatabaseManager.getInstance().getMessageIds());
    }

    @Test
    public void aCallCancelledPushTellsTheCallScreen() {
        service.onMessageReceived(new RemoteMessage.Builder("doctors@fcm.example").addData("type", "callCancelledByPatient")
                .addData("consultationId", "9001").addData("sessionId", "s-77").build());

        Intent cancel = null;
        for (Intent sent : shadowOf(AppHost.app()).getBroadcastIntents()) {
            if ("CANCEL_CALL".equals(sent.getAction())) cancel = sent;
        }
        assertNotNull(cancel);
        assertEquals("9001", cancel.getStringExtra("consultationId"));
        assertEquals("s-77", cancel.getStringExtra("sessionId"));
    }

    /** The doctor's status (case counts, settings) goes to doctor_status/<id> of the database. */
    @Test
    public void aGetFStatsPushReportsTheDoctorsStatus() throws Exception {
        SecurePrefs.putBooleanPref("Auto Suggest", false);
        AtomicReference<FDoctor> status = new AtomicReference<>();
        // The listener can fire before the push with an earlier snapshot, so the test keeps the
        // latest snapshot rather than the first one.
        ApplicationValues.getDatabase().getReference("doctor_status/101").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                status.set(snapshot.getValue(FDoctor.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

        service.onMessageReceived(push("getFStats"));

        // Waiting until Auto Suggest reads false, the value set just above, makes sure the
        // snapshot was written after the push.
        Wait.until(() -> status.get() != null && !status.get().getSettings().get("Auto Suggest"));   // answered on the main thread
        assertEquals(Boolean.FALSE, status.get().getSettings().get("Auto Suggest"));
        assertEquals("0", status.get().getCasesInClosed());
    }

    /** The id list of the chat's database goes up gzipped through the back end's upload link. */
    @Test
    public void aGetMessageIdsPushUploadsTheMessageIds() throws Exception {
        Message message = new Message();
        message.setConsultationId("9001");
        message.setServerMessageId("m-4242");
        message.setDomain("Patient");
        message.setType(Message.Type.TEXT);
        message.setContent("Can I take it with milk?");
        MessageDatabaseManager.getInstance().addMessage(message);

        service.onMessageReceived(push("getMessageIds"));

        String key = null;
        for (int i = 0; i < 100 && key == null; i++) {
            Thread.sleep(100);
            // The upload key is not known in advance, so the loop scans the keys under uploads for
            // the one that contains MSDATA_.
            for (String k : JsonParser.parseString(AppHost.state(backend)).getAsJsonObject().getAsJsonObject("uploads").keySet()) {
                if (k.contains("MSDATA_")) key = k;
            }
        }
        assertNotNull(key);
        // GZIPInputStream throws if the stored body is not gzip data, so reading it also checks
        // how the upload was compressed.
        try (InputStream in = new GZIPInputStream(new URL(backend.baseUrl() + "/s3/" + key).openStream())) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("m-4242"));
        }
    }

    private static RemoteMessage push(String type) {
        return new RemoteMessage.Builder("doctors@fcm.example").addData("type", type).build();
    }

    private static JsonObject patientMessage(String content) {
        JsonObject m = new JsonObject();
        m.addProperty("consultationId", "9001");
        m.addProperty("content", content);
        return m;
    }

    /**
     * Returns an empty array when records has no acks yet, so the polling loops read a size of 0
     * instead of hitting a null.
     */
    private JsonArray acks() throws Exception {
        try (InputStream in = new URL(backend.baseUrl() + "/backend/state").openStream()) {
            JsonObject state = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject records = state.getAsJsonObject("records");
            return records.has("acks") ? records.getAsJsonArray("acks") : new JsonArray();
        }
    }
}
