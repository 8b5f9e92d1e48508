/*
 * Opens Realtime Database instances for paged, key-ordered reads and attaches the caller's value
 * listener. queryPrimary reads up to 1000 children from a fixed default database. queryConfigured
 * reads up to 5000 from a database whose URL comes from remote config, falling back to the default
 * one when the experiment is off or its URL is empty. Each instance is created lazily with disk
 * persistence off and kept in a static field, so the configured choice is made once, on the first
 * queryConfigured call.
 */
package com.quatevio.doctors.data.remote.firebase;

import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONObject;

public final class FirebaseDatabaseProvider {
    private static FirebaseDatabaseProvider instance = null;
    private static final Object LOCK = new Object();
    public static FirebaseDatabase remoteDatabase;
    public static FirebaseDatabase defaultDatabase;

    public static FirebaseDatabaseProvider getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                instance = new FirebaseDatabaseProvider();
            }
        }
        return instance;
    }

    public static void queryPrimary(String collection,int limit,ValueEventListener listener) {
        if (defaultDatabase == null) {
            defaultDatabase = FirebaseDatabase.getInstance("https://rtdb-default.example/");
            // Firebase allows setPersistenceEnabled only before an instance is first used, so it
            // is set right after getInstance.
            defaultDatabase.setPersistenceEnabled(false);
        }

        DatabaseReference reference = defaultDatabase.getReference(collection);
        // startAt takes the text of limit as the first key, so limit 200 starts at key "200"; up
        // to 1000 children from there reach the listener, which stays attached and fires again on
        // each change.
        Query query = reference.orderByKey().startAt(String.valueOf(limit)).limitToFirst(1000);
        query.addValueEventListener(listener);
    }

    public static void queryConfigured(String collection,int limit,ValueEventListener listener) {
        if (remoteDatabase == null) {
            boolean useRemoteConfig = false;
            try {
                String jsonString = ApplicationValues.remoteConfig.getString("COMMON_EXPERIMENTS");
                JSONObject json = new JSONObject(jsonString);
                // MEDS_DB_CONFIG is itself a JSON string inside COMMON_EXPERIMENTS; a missing key
                // or bad JSON lands in the catch and leaves useRemoteConfig false.
                useRemoteConfig = new JSONObject(json.getString("MEDS_DB_CONFIG")).getBoolean("isRunning");
            } catch (Exception e) {
                AppAnalyticsEvents.logException(e);
            }

            // The config is parsed a second time here; an empty URL, which getDbUrlFromConfig
            // returns on any error, sends the code to the default database.
            if (useRemoteConfig && getDbUrlFromConfig().length() > 0) {
                remoteDatabase = FirebaseDatabase.getInstance(getDbUrlFromConfig());
                remoteDatabase.setPersistenceEnabled(false);
            } else {
                if (defaultDatabase == null) {
                    defaultDatabase = FirebaseDatabase.getInstance("https://rtdb-default.example/");
                    defaultDatabase.setPersistenceEnabled(false);
                }
                // Both fields now hold the same instance, and because remoteDatabase is no longer
                // null, the config is not read again in this process.
                remoteDatabase = defaultDatabase;
            }
        }

        DatabaseReference reference = remoteDatabase.getReference(collection);
        // Same paging as queryPrimary, but up to 5000 children per query.
        Query query = reference.orderByKey().startAt(String.valueOf(limit)).limitToFirst(5000);
        query.addValueEventListener(listener);
    }

    /**
     * Returns "" whenever the config string or the nested dbUrl cannot be read.
     */
    private static String getDbUrlFromConfig() {
        try {
            String jsonString = ApplicationValues.remoteConfig.getString("COMMON_EXPERIMENTS");
            JSONObject json = new JSONObject(jsonString);
            return new JSONObject(json.getString("MEDS_DB_CONFIG")).getString("dbUrl");
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
            return "";
        }
    }
}
