/*
 * Builds a status snapshot for the current doctor and writes it to doctor_status/<doctor id> in
 * the Realtime Database. The snapshot holds counts of pending, ongoing and closed consultations,
 * the active network type and six boolean settings. sendStatusAsync is the entry point: on the
 * main thread it hands buildAndSendStatus to a shared cached thread pool, and elsewhere it runs it
 * on the calling thread. The database and its reference are cached in static fields after first
 * use and shared by all reporter instances.
 */
package com.quatevio.doctors.data.remote.firebase;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.objects.FDoctor;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.preferences.SecurePrefs;

public final class DoctorStatusReporter {
    /**
     * A cached pool reuses idle threads and creates new ones as needed; because it is static,
     * every reporter submits to the same pool.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static FirebaseDatabase database;
    private static DatabaseReference statusReference;


    public final void sendStatusAsync() {
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                buildAndSendStatus(DoctorStatusReporter.this);
            }
        };

        // The caller is on the main thread exactly when its thread is the main Looper's thread.
        Thread thread = Looper.getMainLooper().getThread();
        boolean isMain = Thread.currentThread() == thread;

        // Keep database and network work off the main thread
        if (isMain) {
            executor.submit(runnable);
        } else {
            // Off the main thread, the caller does the work itself, so the call returns only after
            // the write has been handed to Firebase.
            runnable.run();
        }
    }

    static void buildAndSendStatus(DoctorStatusReporter reporter) {
        reporter.getClass();
        FDoctor doctorStatus = new FDoctor();
        // Counts are stored as decimal text; for example, 3 pending cases become "3".
        String pendingCases = String.valueOf(ConsultationDatabaseManager.getInstance().countOfPending());
        String ongoingCases = String.valueOf(ConsultationDatabaseManager.getInstance().countOfOngoing());
        String closedCases = String.valueOf(ConsultationDatabaseManager.getInstance().countOfClosed());
        doctorStatus.setCasesInPending(pendingCases);
        doctorStatus.setCasesInOngoing(ongoingCases);
        doctorStatus.setCasesInClosed(closedCases);


        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager connManager = (ConnectivityManager) ApplicationValues.appContext.getSystemService("connectivity");
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            // The network type number is stored as text, so TYPE_WIFI (1) becomes "1"; with no
            // connected network, the text "null" is stored rather than a null value.
            doctorStatus.setActiveNetwork(String.valueOf(activeNetInfo.getType()));
        } else {
            doctorStatus.setActiveNetwork("null");
        }

        String[] settingKeys = {
                "E-Pharma Cases",
                "Night Notification",
                "Auto Download",
                "PDF Viewer",
                "Auto Suggest",
                "Prescription Validation"
        };

        HashMap<String, Boolean> settingsMap = new HashMap<>();

        boolean settingValue;
        // The bound 6 matches the length of settingKeys, and true is passed as the default for
        // each key.
        for (int i = 0; i < 6; i++) {
            String key = settingKeys[i];
            settingValue = SecurePrefs.getBooleanPref(key, true);
            settingsMap.put(key, settingValue);
        }

        doctorStatus.setSettings(settingsMap);


        try {
            // The database and reference are resolved once and kept in the static fields for later
            // reports.
            if (database == null) {
                database = ApplicationValues.getDatabase();
            }

            if (statusReference == null) {
                statusReference = database.getReference("doctor_status");
            }

            // setValue replaces whatever was at doctor_status/<doctor id> with the whole status
            // object, and WriteCompletionListener gets the outcome; any exception here, such as a
            // null currentDoctor, is printed and the report is dropped.
            statusReference.child(ApplicationValues.currentDoctor.getId()).setValue(doctorStatus, new WriteCompletionListener());
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
