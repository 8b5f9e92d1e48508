/*
 * Checks the read-receipt path end to end against a local back end started for each test. A pull
 * sync from time 0 loads unread patient messages for consultation 9001, and opening that chat must
 * start a service. Running that service by hand must then leave the back end holding those
 * messages as read. Both the service start and the back end's state are polled: up to 100 rounds
 * of 50 ms for the intent, and up to 100 rounds of 100 ms for the read count.
 */
package com.quatevio.doctors.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.LocalBackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.chat.screens.ChatMessagesActivityTest;

import host.AppHost;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Opening the chat of a consultation with unread patient messages marks them read on the
 * device and stores the read receipt, which SyncEventService (started by the app) replays to the
 * back end.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadReceiptSyncTest {

    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.signIn();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend(backend);
    }

    @Test
    public void openingTheChatSendsTheReadReceipt() throws Exception {
        // Syncing from 0 pulls the whole seeded history. The assertion after it guards the
        // premise: with nothing unread, the later count could not show the chat's effect.
        ChatMessagesActivityTest.sync("0");
        assertTrue(!MessageDatabaseManager.getInstance().getUnreadMessagesForConsultationId("9001").isEmpty());

        ChatMessagesActivityTest.openChat("9001");
        Intent replay = null;
        for (int i = 0; i < 100 && replay == null; i++) {
            Thread.sleep(50);
            // Robolectric's main looper is paused, so posted work, including whatever starts the
            // service, runs only when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedService takes the recorded intent off the list, so each round looks
            // for a new one; null means nothing has started yet.
            replay = shadowOf(AppHost.app()).getNextStartedService();
        }
        assertNotNull(replay);
        // A started intent is only recorded, not run, so the service is built with it and its
        // command is run directly.
        Robolectric.buildService(SyncEventService.class, replay).create().startCommand(0, 1);

        int read = 0;
        for (int i = 0; i < 100 && read < 2; i++) {
            Thread.sleep(100);
            // Reset each round so the count reflects only the latest back-end state instead of
            // adding up across polls.
            read = 0;
            JsonObject messages = JsonParser.parseString(AppHost.state(backend)).getAsJsonObject().getAsJsonObject("messages");
            for (Map.Entry<String, JsonElement> e : messages.entrySet()) {
                JsonObject m = e.getValue().getAsJsonObject();
                // The match is on serialised JSON text, so read must be stored as the string
                // "true"; a boolean true would not count. The loop stops once two such messages
                // are seen.
                if (m.toString().contains("\"consultationId\":\"9001\"") && m.toString().contains("\"read\":\"true\"")) read++;
            }
        }
        assertEquals(2, read);
    }
}
