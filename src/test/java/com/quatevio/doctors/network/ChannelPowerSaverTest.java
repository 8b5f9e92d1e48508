/*
 * Connects real MQTT and Pusher clients to a back end that has channels, then delivers the
 * ChannelsStopTimer alarm directly under a faked battery level. Both tests depend on the setup,
 * which backdates lastMessageTime so the silence falls between the two thresholds. The teardown
 * disconnects both clients before stopping the back end.
 */
package com.quatevio.doctors.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;

import backend.LocalBackend;

import com.quatevio.doctors.websocket.Pusher.PusherManager;
import com.quatevio.doctors.websocket.mqtt.MqttWrapper;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.preferences.SecurePrefs;

import host.AppHost;
import host.Wait;

/**
 * The idle alarm of ChannelsStopTimer (no action, as scheduleByBattery arms it). With the
 * battery below 15% and no message for 16 minutes it disconnects MQTT and Pusher; with the
 * battery above it waits for 25 minutes of silence, so both stay connected.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPowerSaverTest {

    /**
     * 16 × 60 × 1000 = 960,000 ms. This is longer than the low-battery wait but shorter than the
     * 25-minute one.
     */
    private static final long SIXTEEN_MIN = 16 * 60 * 1000L;

    private LocalBackend backend;

    @Before
    public void connect() throws Exception {
        backend = AppHost.startBackendWithChannels();
        AppHost.signIn();
        MqttWrapper.initialize();
        PusherManager.connect();
        // The test waits for both channels to connect, so any disconnect seen later comes from the
        // alarm.
        Wait.until(() -> MqttWrapper.INSTANCE.isConnected() && PusherManager.isConnected());
        // The last message is backdated to 16 minutes ago, which is what makes the silence long
        // enough for the low-battery case only.
        SecurePrefs.putLongPref(System.currentTimeMillis() - SIXTEEN_MIN, "lastMessageTime");
    }

    @After
    public void stopBackend() {
        MqttWrapper.INSTANCE.disconnect();
        PusherManager.disconnect();
        AppHost.stopBackend(backend);
    }

    @Test
    public void onALowBatterySilenceDisconnectsTheChannels() throws Exception {
        battery(10);

        new ChannelsStopTimer().onReceive(AppHost.app(), new Intent(AppHost.app(), ChannelsStopTimer.class));

        // Polls for up to 50 × 100 ms, so about 5 s, until both channels report disconnected.
        for (int i = 0; i < 50 && (MqttWrapper.INSTANCE.isConnected() || PusherManager.isConnected()); i++) Thread.sleep(100);
        assertFalse(MqttWrapper.INSTANCE.isConnected());
        assertFalse(PusherManager.isConnected());
    }

    @Test
    public void onAFullBatteryTheChannelsWaitLonger() throws Exception {
        battery(80);

        new ChannelsStopTimer().onReceive(AppHost.app(), new Intent(AppHost.app(), ChannelsStopTimer.class));

        // There is no event to wait for here, so a fixed pause gives the receiver time to act
        // before the checks.
        Thread.sleep(500);
        assertTrue(MqttWrapper.INSTANCE.isConnected());
        assertTrue(PusherManager.isConnected());
    }

    @SuppressWarnings("deprecation")
    private static void battery(int percent) {
        // The broadcast is sticky, so a later read of ACTION_BATTERY_CHANGED returns it. With
        // EXTRA_SCALE set to 100, EXTRA_LEVEL reads directly as a percentage, for example 10 out
        // of 100 gives 10%.
        AppHost.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }
}
