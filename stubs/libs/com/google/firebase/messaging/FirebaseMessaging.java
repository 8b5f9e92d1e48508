package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

/**
 * Stands in for firebase-messaging's FirebaseMessaging (javac writes it over the class unpacked
 * from the AAR). The served one asks Firebase Cloud Messaging's servers, through Google Play
 * services, for the device's token and for topic subscriptions; neither can be reached from here.
 * This one makes the token on the device, once, and keeps it (preferences
 * "com.google.android.gms.appid", where the served one keeps the token it gets), and takes a
 * topic subscription at once. Only the members the project calls.
 */
public class FirebaseMessaging {

    private final SharedPreferences store;

    private FirebaseMessaging(Context context) {
        store = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
    }

    public Task<String> getToken() {
        synchronized (FirebaseMessaging.class) {
            String token = store.getString("token", "");
            if (token.isEmpty()) {
                byte[] bytes = new byte[96];
                new SecureRandom().nextBytes(bytes);
                token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                store.edit().putString("token", token).commit();
            }
            return Tasks.forResult(token);
        }
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }
}
