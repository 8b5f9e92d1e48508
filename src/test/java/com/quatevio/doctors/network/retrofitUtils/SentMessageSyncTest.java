/*
 * Checks a round trip through one local back end shared by the whole class: a doctor's text
 * message is sent, then pull syncs from 0 repeat until a message with the same content comes back.
 * The back end is seeded from stubs/backend/seed.json, and its address is published through the
 * base_url.all system property, which is cleared when the class ends. The returned copy must be
 * marked as from the doctor and must carry a non-empty server id.
 */
package com.quatevio.doctors.network.retrofitUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.LocalBackend;
import host.AppHost;

import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.RestAPIUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Against the local back end. A
 * message sent with RestAPIUtils.sendMessage comes back, with its server id and as the doctor's,
 * on the next pull sync (DoctorRequestService.syncDiff, read by RestAPIUtils.parseMessages).
 */
@RunWith(RobolectricTestRunner.class)
public class SentMessageSyncTest {

    private static LocalBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 asks the system for any free port; the address is then read back through baseUrl.
        backend = new LocalBackend("127.0.0.1", 0, -1, -1);
        backend.load(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
        backend.start();
        System.setProperty("base_url.all", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        // Cleared before stopping, so a later class does not inherit this address.
        System.clearProperty("base_url.all");
        backend.stop();
    }

    @Test
    public void aSentMessageComesBackOnTheNextSync() throws Exception {
        AppHost.signIn();
        DoctorRequestService service = new DoctorRequestService();
        ((ApplicationValues) ApplicationValues.appContext).getNetworkComponent().injectRetrofitCallback(service);

        Message message = new Message();
        message.setConsultationId("9001");
        message.setDoctorId("101");
        message.setDomain("Doctor");
        message.setType(Message.Type.TEXT);
        message.setContent("Paracetamol 650 mg after food, twice a day.");
        // Sending may complete later, which is why the sync below is polled, up to 50 rounds of
        // 100 ms.
        RestAPIUtils.sendMessage(message);

        Message back = null;
        for (int i = 0; i < 50 && back == null; i++) {
            Thread.sleep(100);
            // Syncing from 0 returns everything each time, so a late arrival is found on whichever
            // round it lands.
            String sync = service.syncDiff(ApplicationValues.appContext, "0", "SentMessageSyncTest");
            ArrayList<Message> messages = RestAPIUtils.parseMessages(new JSONObject(sync).getJSONArray("questions"), "test");
            for (Message m : messages) {
                // Matched on content alone, since the local object has no server id to compare.
                if (message.getContent().equals(m.getContent())) back = m;
            }
        }
        assertTrue(back != null);
        assertEquals(Message.MessageFrom.DOCTOR, back.getMessageFrom());
        // A non-empty server id shows the copy came from the back end, not from the local object.
        assertTrue(!back.getServerMessageId().isEmpty());
    }
}
