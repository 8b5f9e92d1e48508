/*
 * Reacts to the app being updated in place. It stamps lastMessageTime with the current time and
 * marks the FCM token as not sent to the server. When the isRegistered pref holds anything other
 * than "0", it also creates a JalvoDexLauncher and restarts Pusher and MQTT.
 */
package com.quatevio.doctors.gcmservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quatevio.doctors.network.PusherService;
import com.quatevio.doctors.websocket.mqtt.MqttWrapper;

import jalvodex.JalvoDexLauncher;

import app.preferences.SecurePrefs;

public class PackageReplacedReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction().equals("android.intent.action.MY_PACKAGE_REPLACED")) {
            SecurePrefs.putLongPref(System.currentTimeMillis(), "lastMessageTime");
            // With this "false", SendJalvoDex's registerToken sends the token to the server again
            // on its next run.
            SecurePrefs.putStringPref("fcm_id_sent_to_server", "false");
            try {
                if (!SecurePrefs.getStringPref("isRegistered","0").equalsIgnoreCase("0")) {
                    new JalvoDexLauncher();
                    PusherService.startPusherService(context);
                    MqttWrapper.initialize();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
