package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stands in for firebase-crashlytics' FirebaseCrashlytics (javac writes it over the class
 * unpacked from the AAR). The served library needs firebase-installations and firebase-sessions,
 * and it sends its reports to Google's servers, which cannot be reached from here. This one
 * writes the log lines and the exceptions to the Android log, under the tag "Crashlytics".
 * Only the members the project calls.
 */
public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal", throwable);
    }
}
