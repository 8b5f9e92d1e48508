package com.quatevio.doctors.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import backend.LocalBackend;

import com.google.gson.JsonObject;
import com.quatevio.doctors.app.objects.Doctor;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.websocket.Pusher.PusherManager;
import com.quatevio.doctors.websocket.mqtt.MqttWrapper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;

/**
 * J41 and J42. A patient message that
 * the local back end publishes on the doctor's MQTT topic, and one on the doctor's Pusher channel,
 * each land in the chat's database under the server id the back end gave it.
 */
@RunWith(RobolectricTestRunner.class)
public class RealtimeChannelsTest {

    private LocalBackend backend;

    @Before
    public void startBackend() throws Exception {
        AppHost.prepare();
        backend = new LocalBackend("127.0.0.1", 0, 0, 0);
        backend.load(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
        backend.start();
        System.setProperty("base_url.all", backend.baseUrl());
        System.setProperty("base_url.mqtt", "tcp://127.0.0.1:" + backend.mqttPort());
        System.setProperty("base_url.pusher", "ws://127.0.0.1:" + backend.pusherPort());
        Doctor doctor = new Doctor();
        doctor.setId("101");
        doctor.setVerified("true");
        ApplicationValues.currentDoctor = doctor;
        ApplicationValues.doctor = doctor;
    }

    @After
    public void stopBackend() {
        MqttWrapper.INSTANCE.disconnect();
        PusherManager.disconnect();
        System.clearProperty("base_url.all");
        System.clearProperty("base_url.mqtt");
        System.clearProperty("base_url.pusher");
        backend.stop();
    }

    @Test
    public void aMessagePublishedOverMqttLandsInTheChat() throws Exception {
        MqttWrapper.initialize();
        for (int i = 0; i < 100 && !MqttWrapper.INSTANCE.isConnected(); i++) Thread.sleep(100);
        Thread.sleep(500);   // the subscription follows the connection

        String id = backend.addMessage(patientMessage("Fever since yesterday evening.")).get("id").getAsString();

        Message stored = waitForMessage(id);
        assertNotNull(stored);
        assertEquals("Fever since yesterday evening.", stored.getContent());
    }

    @Test
    public void aMessagePublishedOverPusherLandsInTheChat() throws Exception {
        PusherManager.connect();
        for (int i = 0; i < 100 && !PusherManager.isConnected(); i++) Thread.sleep(100);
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

    private static Message waitForMessage(String serverId) throws InterruptedException {
        Message stored = null;
        for (int i = 0; i < 100 && stored == null; i++) {
            Thread.sleep(100);
            stored = MessageDatabaseManager.getInstance().getMessageForServerId(serverId);
        }
        return stored;
    }
}
