package com.quatevio.doctors.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;

import backend.LocalBackend;

import com.quatevio.doctors.app.objects.Doctor;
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

import app.preferences.SecurePrefs;

import host.AppHost;

/**
 * J43: the idle alarm of ChannelsStopTimer (no action, as scheduleByBattery arms it). With the
 * battery below 15% and no message for 16 minutes it disconnects MQTT and Pusher; with the
 * battery above it waits for 25 minutes of silence, so both stay connected.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPowerSaverTest {

    private static final long SIXTEEN_MIN = 16 * 60 * 1000L;

    private LocalBackend backend;

    @Before
    public void connect() throws Exception {
        AppHost.prepare();
        backend = new LocalBackend("127.0.0.1", 0, 0, 0);
        backend.load(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
        backend.start();
        System.setProperty("base_url.all", backend.baseUrl());
        System.setProperty("base_url.mqtt", "tcp://127.0.0.1:" + backend.mqttPort());
        System.setProperty("base_url.pusher", "ws://127.0.0.1:" + backend.pusherPort());
        Doctor doctor = new Doctor();
        doctor.setId("101");
        ApplicationValues.currentDoctor = doctor;
        ApplicationValues.doctor = doctor;
        MqttWrapper.initialize();
        PusherManager.connect();
        for (int i = 0; i < 100 && !(MqttWrapper.INSTANCE.isConnected() && PusherManager.isConnected()); i++) Thread.sleep(100);
        assertTrue(MqttWrapper.INSTANCE.isConnected() && PusherManager.isConnected());
        SecurePrefs.putLongPref(System.currentTimeMillis() - SIXTEEN_MIN, "lastMessageTime");
    }

    @After
    public void stopBackend() {
        MqttWrapper.INSTANCE.disconnect();
        PusherManager.disconnect();
        System.clearProperty("base_url.mqtt");
        System.clearProperty("base_url.pusher");
        AppHost.stopBackend(backend);
    }

    @Test
    public void onALowBatterySilenceDisconnectsTheChannels() throws Exception {
        battery(10);

        new ChannelsStopTimer().onReceive(AppHost.app(), new Intent(AppHost.app(), ChannelsStopTimer.class));

        for (int i = 0; i < 50 && (MqttWrapper.INSTANCE.isConnected() || PusherManager.isConnected()); i++) Thread.sleep(100);
        assertFalse(MqttWrapper.INSTANCE.isConnected());
        assertFalse(PusherManager.isConnected());
    }

    @Test
    public void onAFullBatteryTheChannelsWaitLonger() throws Exception {
        battery(80);

        new ChannelsStopTimer().onReceive(AppHost.app(), new Intent(AppHost.app(), ChannelsStopTimer.class));

        Thread.sleep(500);
        assertTrue(MqttWrapper.INSTANCE.isConnected());
        assertTrue(PusherManager.isConnected());
    }

    @SuppressWarnings("deprecation")
    private static void battery(int percent) {
        AppHost.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }
}
