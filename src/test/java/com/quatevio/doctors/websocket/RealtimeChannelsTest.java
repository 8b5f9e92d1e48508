/*
 * Robolectric tests of the live channels: each starts the local back end with its MQTT broker and
 * Pusher server, signs in doctor 101, connects one client, has the back end add a patient message
 * for consultation 9001, and polls the app's message database for it. MqttWrapper.INSTANCE and
 * PusherManager are statics that outlive a test, so they are disconnected after each one, and a
 * client is connected only inside the test, after the system properties point it at this back end.
 */
package com.quatevio.doctors.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import backend.LocalBackend;

import com.google.gson.JsonObject;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.websocket.Pusher.PusherManager;
import com.quatevio.doctors.websocket.mqtt.MqttWrapper;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.Wait;

/**
 * A patient message that
 * the local back end publishes on the doctor's MQTT topic, and one on the doctor's Pusher channel,
 * each land in the chat's database under the server id the back end gave it.
 */
@RunWith(RobolectricTestRunner.class)
public class RealtimeChannelsTest {

    private LocalBackend backend;

    @Before
    public void startBackend() throws Exception {
        // Unlike startBackend(), this also sets base_url.mqtt and base_url.pusher to the back
        // end's broker and Pusher ports, which the clients read when they connect.
        backend = AppHost.startBackendWithChannels();
        AppHost.signIn();
    }

    @After
    public void stopBackend() {
        // Both clients are disconnected before stopBackend clears the URL properties and stops the
        // servers, so neither is left bound to a back end that is gone.
        MqttWrapper.INSTANCE.disconnect();
        PusherManager.disconnect();
        AppHost.stopBackend(backend);
    }

    @Test
    public void aMessagePublishedOverMqttLandsInTheChat() throws Exception {
        MqttWrapper.initialize();
        Wait.until(MqttWrapper.INSTANCE::isConnected);
        Thread.sleep(500);   // the subscription follows the connection

        // The "id" in the back end's answer is the server id, the same key that waitForMessage
        // polls the database with.
        String id = backend.addMessage(patientMessage("Fever since yesterday evening.")).get("id").getAsString();

        Message stored = waitForMessage(id);
        assertNotNull(stored);
        assertEquals("Fever since yesterday evening.", stored.getContent());
    }

    @Test
    public void aMessagePublishedOverPusherLandsInTheChat() throws Exception {
        PusherManager.connect();
        Wait.until(PusherManager::isConnected);
        Thread.sleep(500);   // the private channel is authorised after the connection

        String id = backend.addMessage(patientMessage("The rash has spread to the arms.")).get("id").getAsString();

        Message stored = waitForMessage(id);
        assertNotNull(stored);
        assertEquals("The rash has spread to the arms.", stored.getContent());
    }

    private static JsonObject patientMessage(String content) {
        JsonObject m = new JsonObject();
        m.addProperty("consultationId", "9001");
        m.addProperty("content", content);
        return m;
    }

    private static Message waitForMessage(String serverId) throws Exception {
        // The row is read a second time to return it, once the poll has seen it exist.
        Wait.until(() -> MessageDatabaseManager.getInstance().getMessageForServerId(serverId) != null);
        return MessageDatabaseManager.getInstance().getMessageForServerId(serverId);
    }
}
