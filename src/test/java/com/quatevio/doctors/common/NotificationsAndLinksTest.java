/*
 * Checks when a patient message raises a notification and which notification id it uses, and that
 * each deep link starts its screen. Notification tests fake the app's importance through the
 * shadow ActivityManager, call createNotification on a built Message, then poll the shadow
 * NotificationManager, because posting happens off the test thread. The hold window depends on the
 * lastNotificationTime preference and on the two static id sets in NotificationHelper, which are
 * cleared before each test. Links are opened as ACTION_VIEW intents, and the next started activity
 * is read after the main looper idles.
 */
package com.quatevio.doctors.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import app.preferences.SecurePrefs;

import backend.LocalBackend;

import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;

import host.AppHost;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A new patient message raises a notification on PRIMARY_CHANNEL, whose sound is the raw
 * resource the code names by number; another within 4 s is held, a support message is not.
 * Each deep link opens its screen (the two template links are tested with the templates).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsAndLinksTest {
    private LocalBackend backend;

    @Before
    public void start() throws Exception {
        backend = AppHost.startBackend();
        // Each test runs as doctor 101, and the static sets are emptied so ids recorded by an
        // earlier test do not carry over.
        ApplicationValues.currentDoctor.setId("101");
        NotificationHelper.pendingConsultationIds.clear();
        NotificationHelper.shownMessageIds.clear();
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A text message from patient 501 in consultation 9001; the topic decides between the patient
     * and support paths, and each call in the tests uses a new server id.
     */
    private static Message patientMessage(String id, String topic) {
        Message message = new Message();
        message.setServerMessageId(id);
        message.setConsultationId("9001");
        message.setPatientId("501");
        message.setTopic(topic);
        message.setMessageFrom(Message.MessageFrom.PATIENT);
        message.setType(Message.Type.TEXT);
        return message;
    }

    private static void waitFor(Callable<Boolean> check) throws Exception {
        // Polls up to 100 times, 50 ms apart (about 5 s), then asserts once more so a timeout
        // fails the test.
        for (int i = 0; i < 100 && !check.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(check.call());
    }

    /** The app's process as the device ranks it: in front (100) or in the background (400). */
    private static void appImportance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                AppHost.app().getPackageName(), Process.myPid(), null);
        process.importance = importance;
        shadowOf((ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    @Test
    public void patientMessageNotifiesOnItsChannelAndTheNextIsHeld() throws Exception {
        // the last notification was long ago
        SecurePrefs.putLongPref(0L, "lastNotificationTime");
        // while the app is in front the chat shows the message: no notification
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        patientMessage("2000", "General Physician").createNotification();
        // The sleep gives background work time to post; the list is still empty because the app is
        // in front.
        Thread.sleep(500);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        patientMessage("2001", "General Physician").createNotification();
        // Patient notifications use id 3, with the title "Patient " followed by the patient id.
        waitFor(() -> shadowOf(notifications()).getNotification(3) != null);
        Notification shown = shadowOf(notifications()).getNotification(3);
        assertEquals("PRIMARY_CHANNEL", shown.getChannelId());
        assertEquals("Patient 501", shadowOf(shown).getContentTitle().toString());
        NotificationChannel channel = notifications().getNotificationChannel("PRIMARY_CHANNEL");
        Uri sound = channel.getSound();
        // The channel sound's last path segment is parsed as a resource id and resolved to its
        // entry name.
        assertEquals("basic_tones", AppHost.app().getResources().getResourceEntryName(Integer.parseInt(sound.getLastPathSegment())));
        // The back end also records a NotificationCreated event for the shown notification.
        waitFor(() -> AppHost.state(backend).contains("NotificationCreated"));

        // within 4 s of the last one: held
        notifications().cancelAll();
        // The earlier cancelAll cleared id 3, so a null here means this message was held: the
        // previous notification was shown moments ago.
        patientMessage("2002", "General Physician").createNotification();
        Thread.sleep(500);
        assertNull(shadowOf(notifications()).getNotification(3));

        // a support message is not held
        patientMessage("2003", "Support").createNotification();
        waitFor(() -> shadowOf(notifications()).getNotification(1) != null);
        assertEquals("HealthDesk Support", shadowOf(shadowOf(notifications()).getNotification(1)).getContentTitle().toString());
    }

    // on a fresh install, where no notification was ever shown, the first patient message notifies
    @Test
    public void theFirstPatientMessageOnAFreshInstallNotifies() throws Exception {
        // No lastNotificationTime is written here, so the first message notifies without an
        // earlier time to compare against.
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        patientMessage("2004", "General Physician").createNotification();
        waitFor(() -> shadowOf(notifications()).getNotification(3) != null);
        assertEquals("Patient 501", shadowOf(shadowOf(notifications()).getNotification(3)).getContentTitle().toString());
    }

    private static Intent follow(String link) throws Exception {
        // Idling the main looper lets the link handling run; getNextStartedActivity then takes the
        // next started intent off the shadow's queue.
        AppHost.open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    @Test
    public void eachDeepLinkOpensItsScreen() throws Exception {
        // web=true routes to the web view, the consults path to Home, and an unknown path falls
        // back to MainActivity.
        assertEquals("com.quatevio.doctors.app.screens.WebViewActivity",
                follow("http://clinic.example/doctorapp/offers?web=true").getComponent().getClassName());
        assertEquals("com.quatevio.doctors.consult.screens.HomeScreenActivity",
                follow("http://clinic.example/doctorapp/consults").getComponent().getClassName());
        assertEquals("com.quatevio.doctors.app.MainActivity",
                follow("http://clinic.example/doctorapp/unknown").getComponent().getClassName());

        Consultation consultation = new Consultation();
        consultation.setConsultationId("9001");
        consultation.setPatient("501");
        consultation.setCreatedAt("2026-12-15T08:30:00.000Z");
        ConsultationDatabaseManager.getInstance().addConsultation(consultation);
        // The chat link is followed only once the stored consultation can be looked up by its
        // server id.
        waitFor(() -> ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9001") != null);
        Intent chat = follow("http://clinic.example/doctorapp/chat?id=9001");
        assertEquals("com.quatevio.doctors.chat.screens.ChatMessagesActivity", chat.getComponent().getClassName());
        // The link's id is passed to the chat as the consultationId extra.
        assertEquals("9001", chat.getStringExtra("consultationId"));
    }
}
