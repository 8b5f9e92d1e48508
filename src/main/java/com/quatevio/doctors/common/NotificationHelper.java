/*
 * Decides whether an incoming message should raise a system notification, and builds it. The
 * Message constructor runs its work off the main thread. It drops messages that
 * shouldSkipNotification rejects, requests the message content from the server, then sends support
 * topics, priority consultations and other cases either to showNotification or to a consultation
 * sync. showNotification may instead push a server update for a rescheduled consultation.
 * Otherwise it posts on PRIMARY_CHANNEL a notification that opens ParseDeepLinkActivity, and
 * records the post time so the message path can suppress consultation notifications within 4
 * seconds. The static sets are shared by all instances and threads.
 */
package com.quatevio.doctors.common;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import android.graphics.Color;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Event;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;

import app.preferences.PriorityPrefs;
import app.preferences.SecurePrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NotificationHelper {
    /**
     * Consultation ids of messages that reached the routing step. Nothing in this class clears the
     * set. A size of one, versus more, chooses between a chat link and the consultation list, and
     * also decides whether the messageId extra is attached.
     */
    public static HashSet<String> pendingConsultationIds = new HashSet<>();
    /**
     * Server message ids already routed. shouldSkipNotification skips any message whose id is
     * already in this set.
     */
    public static HashSet<String> shownMessageIds = new HashSet<>();
    /**
     * Runs the Message task when the constructor is called on the main thread, creating threads as
     * needed.
     */
    private static final ExecutorService notificationExecutor = Executors.newCachedThreadPool();
    /**
     * Set from the message before routing and read by showNotification to look up a rescheduled
     * consultation. The empty default skips that lookup, because its length is not above 1.
     */
    private String currentConsultationId = "";

    public NotificationHelper() {}

    /**
     * Returns true to skip the message. It skips when this process's reported importance is 100 or
     * 200, and when the message was already shown by the server or locally, came from the doctor,
     * or has its id in shownMessageIds. Otherwise it skips only if the stored consultation's
     * dashboardClose is true or 1.
     */
    static boolean shouldSkipNotification(NotificationHelper notificationHelper, Message message) {
        boolean z = false;
        int i;
        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(runningAppProcessInfo);
        if (runningAppProcessInfo.importance == 100 || runningAppProcessInfo.importance == 200) {
            i = 1;
        } else {
            i = 0;
        }
        if (i != 0) {
            return true;
        }
        // For example, a patient message with both shown flags null and a new server id goes on to
        // the consultation lookup, while the same message with notificationShown TRUE is skipped
        // at once.
        if ((message.getNotificationShown() == null || !message.getNotificationShown().equalsIgnoreCase("true")) && ((message.getLocalNotificationShown() == null || !message.getLocalNotificationShown().equalsIgnoreCase("true")) && !message.getMessageFrom().equals(Message.MessageFrom.DOCTOR) && !shownMessageIds.contains(message.getServerMessageId()))) {
            Consultation consultationFromServerConsultationId = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(message.getConsultationId());
            // A missing consultation or a null dashboardClose counts as not closed, so the message
            // still notifies.
            if (consultationFromServerConsultationId != null && consultationFromServerConsultationId.getDashboardClose() != null && (consultationFromServerConsultationId.getDashboardClose().equalsIgnoreCase("true") || consultationFromServerConsultationId.getDashboardClose().equalsIgnoreCase("1"))) {
                z = true;
            }
            return z;
        }
        return true;
    }

    /**
     * showNotification uses its type code as the notification id, so cancelNotification(1), for
     * example, removes the support notification.
     */
    public static void cancelNotification(int i) {
        try {
            NotificationManagerCompat.from(ApplicationValues.appContext).cancel(i);
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * The arguments are, in order: deep-link path, title, type code (1 support, 2 template, 3
     * consultation, 5 reminder, anything else blank), priority, body text and message id. The type
     * code is also the notification id, so a new notification of a type replaces the earlier one
     * of that type.
     */
    public final void showNotification(String str, String str2, int i, int i2, String str3, String str4) {
        String str5;
        Consultation consultationFromServerConsultationId;
        if (this.currentConsultationId != null && this.currentConsultationId.length() > 1) {
            consultationFromServerConsultationId = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(this.currentConsultationId);
            // A rescheduled consultation posts nothing while the current time is not past its
            // rescheduled time plus the offset. Instead it asks the server to update that
            // consultation and returns. An unparsable time leaves date null and takes the same
            // early return.
            if (!(consultationFromServerConsultationId == null || consultationFromServerConsultationId.getRescheduledTime() == null || consultationFromServerConsultationId.getRescheduledTime().length() <= 1)) {
                String rescheduledTime = consultationFromServerConsultationId.getRescheduledTime();
                // The Z is quoted, so it is a literal, and parsing uses the device's default time
                // zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Date date = null;
                try {
                    date = simpleDateFormat.parse(rescheduledTime);
                } catch (ParseException e) {
                    AppAnalyticsEvents.logException(e);
                }
                // 19800000 ms is 5.5 hours
                if (date == null || System.currentTimeMillis() <= date.getTime() + 19800000) {
                    // For example, if the parsed rescheduled time is T and now is T plus 2 hours,
                    // that is still within the 5.5 hour offset, so only this update runs.
                    RestAPIUtils.updateRescheduledConsultation(consultationFromServerConsultationId.getConsultationId());
                    return;
                }
            }
        }
        try {
            // Disabled notifications are only reported, and posting still goes ahead.
            if (!NotificationManagerCompat.from(ApplicationValues.appContext).areNotificationsEnabled()) {
                AppAnalyticsEvents.logEvent("Notification Disabled");
            }
        } catch (Exception e2) {
            AppAnalyticsEvents.logException(e2);
        }
        Intent intent = new Intent(ApplicationValues.appContext, ParseDeepLinkActivity.class);
        // The path is appended to the base as given, for example /chat?id=abc.
        intent.setData(Uri.parse("http://clinic.example/doctorapp" + str));
        // The messageId extra is attached only for non-template types, and only while fewer than
        // two consultations are pending.
        if (i != 2 && pendingConsultationIds.size() < 2) {
            intent.putExtra("messageId", str4);
        }
        if (i == 1) {
            str5 = "SUPPORT";
        } else if (i == 2) {
            str5 = "TEMPLATE";
        } else if (i == 3) {
            str5 = "CONSULTATION";
        } else if (i != 5) {
            str5 = "";
        } else {
            str5 = "REMINDER";
        }
        intent.putExtra("notificationType", str5);
        int i3 = Build.VERSION.SDK_INT;
        PendingIntent activity = PendingIntent.getActivity(ApplicationValues.appContext, 0, intent, i3 >= 31 ? 201326592 : 134217728);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ApplicationValues.appContext, "PRIMARY_CHANNEL");
        builder.setAutoCancel(true);
        builder.setColor(ContextCompat.getColor(ApplicationValues.appContext, R.color.quatevio_primary_dark));
        builder.setSmallIcon(R.drawable.ic_icon);
        builder.setContentTitle(str2);
        builder.setContentText(str3);
        builder.setPriority(i2);
        builder.setCategory("msg");
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // The channel is created on every call on API 26 and newer. The platform keeps the sound
        // and vibration of a channel id that already exists, so changing them here does not change
        // an existing channel.
        if (i3 >= 26) {
            if (i3 >= 26) {
                NotificationChannel b = new NotificationChannel("PRIMARY_CHANNEL", "Primary", NotificationManager.IMPORTANCE_HIGH);
                b.setDescription("Messages");
                b.enableLights(true);
                b.setLightColor(Color.GREEN);
                b.setSound(Uri.parse("android.resource://" + ApplicationValues.appContext.getPackageName() + "/2131886082"), new AudioAttributes.Builder().setContentType(4).setLegacyStreamType(5).setUsage(10).build());
                b.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                b.enableVibration(true);
                ((NotificationManager) ApplicationValues.appContext.getSystemService(NotificationManager.class)).createNotificationChannel(b);
            }
        }
        // Builder sound and vibration apply only below API 26, where the channel settings above
        // are not used.
        builder.setSound(Uri.parse("android.resource://" + ApplicationValues.appContext.getPackageName() + "/2131886082"));
        builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        builder.setContentIntent(activity);
        Notification build = builder.build();
        String str6 = "REMINDER";
        String str7 = "CONSULTATION";
        NotificationManagerCompat.from(ApplicationValues.appContext).notify(i, build);
        try {
            Event event;
            // Rebuilds the same type label for the NotificationCreated event sent to the server.
            // Send failures are logged, not thrown.
            if (i == 1) {
                str6 = "SUPPORT";
            } else if (i == 2) {
                str6 = "TEMPLATE";
            } else if (i == 3) {
                str6 = str7;
            } else if (i != 5) {
                str6 = "";
            }
            event = new Event("NotificationCreated", "Notification Creator", "NotificationType:" + str6, ApplicationValues.currentDoctor.getId(), "", "");
            RestAPIUtils.sendEvent(event, false);
        } catch (Exception e22) {
            AppAnalyticsEvents.logException(e22);
        }
        // Recorded only after notify succeeds. This is the time the Message path compares against
        // its 4-second window.
        SecurePrefs.putLongPref(System.currentTimeMillis(), "lastNotificationTime");
    }

    /**
     * All work happens in this constructor. On the main thread the task is submitted to the
     * executor, and on any other thread it runs inline before the constructor returns.
     */
    public NotificationHelper(final Message message) {
        Runnable notifyTask = new Runnable() {
            @Override
            public final void run() {
                NotificationHelper notificationHelper = NotificationHelper.this;
                try {
                    // If the skip check throws, the exception is printed and the message goes on
                    // as if it were not skipped.
                    if (NotificationHelper.shouldSkipNotification(notificationHelper, message)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String serverMessageId = message.getServerMessageId();
                    String str = RestAPIUtils.TAG;
                    try {
                        DoctorRequestService doctorRequestService = new DoctorRequestService();
                        ((ApplicationValues) ApplicationValues.appContext).getNetworkComponent().injectRetrofitCallback(doctorRequestService);
                        // Requests the message's content from the server before any notification
                        // decision. Failures are printed and routing continues.
                        doctorRequestService.requestContentData(serverMessageId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e2) {
                    AppAnalyticsEvents.logException(e2);
                }
                try {
                    if (!(message.getConsultationId() == null || message.getConsultationId().length() <= 1)) {
                        notificationHelper.currentConsultationId = message.getConsultationId();
                    }
                    // Support topics bypass the 4-second window and the shared sets, and always
                    // post type 1 with the /help link.
                    if (message.getTopic().equalsIgnoreCase("QuateVio Help") || message.getTopic().equalsIgnoreCase("Support")) {
                        notificationHelper.showNotification("/help", "HealthDesk Support", 1, 1, "New support message", message.getServerMessageId());
                        return;
                    }
                    HashSet<String> consultationIds = NotificationHelper.pendingConsultationIds;
                    // Locked on the class because tasks from several instances may add to these
                    // sets at the same time.
                    synchronized (NotificationHelper.class) {
                        consultationIds.add(message.getConsultationId());
                        NotificationHelper.shownMessageIds.add(message.getServerMessageId());
                    }
                    // For example, with lastNotificationTime 10000 and now 13000, 14000 is not
                    // below 13000, so nothing is shown. At 15000 routing goes ahead.
                    if (SecurePrefs.getLongPref(0L, "lastNotificationTime") + 4000 < System.currentTimeMillis()) {
                        // Exactly one pending consultation can lead to that patient's chat link.
                        // Two or more fall to the later branches, which only ever use the
                        // consultation list link.
                        if (!consultationIds.isEmpty() && consultationIds.size() < 2) {
                            String patientTitle = "Patient " + message.getPatientId();
                            // In priority flow, the consultation stored as
                            // nextPriorityConsultation in SecurePrefs gets a chat link. One
                            // matching the PriorityPrefs value gets the list link, and any other
                            // consultation triggers a sync instead of a notification.
                            if (SecurePrefs.getBooleanPref("PriorityFlow", false)) {
                                if (SecurePrefs.getStringPref("nextPriorityConsultation", "NA").equalsIgnoreCase(message.getConsultationId())) {
                                    notificationHelper.showNotification("/chat?id=" + message.getConsultationId(), patientTitle, 3, 1, "New patient message", message.getServerMessageId());
                                } else if (PriorityPrefs.getNextPriorityConsultation() != null && PriorityPrefs.getNextPriorityConsultation().length() > 1 && message.getConsultationId() != null) {
                                    if (PriorityPrefs.getNextPriorityConsultation().equalsIgnoreCase(message.getConsultationId())) {
                                        notificationHelper.showNotification("/consults", "HealthDesk", 3, 1, "New message received in a consultation", null);
                                    } else {
                                        RestAPIUtils.syncConsultations();
                                    }
                                } else if (SecurePrefs.getBooleanPref("", false) || PriorityPrefs.getNextPriorityConsultation() == null || PriorityPrefs.getNextPriorityConsultation() != null && PriorityPrefs.getNextPriorityConsultation().length() == 0) {
                                    notificationHelper.showNotification("/consults", "HealthDesk", 3, 1, "New message received in a consultation", null);
                                }
                            } else if (PriorityPrefs.getNextPriorityConsultation() != null && PriorityPrefs.getNextPriorityConsultation().length() > 1 && message.getConsultationId() != null) {
                                if (PriorityPrefs.getNextPriorityConsultation().equalsIgnoreCase(message.getConsultationId())) {
                                    notificationHelper.showNotification("/chat?id=" + message.getConsultationId(), patientTitle, 3, 1, "New patient message", message.getServerMessageId());
                                } else {
                                    RestAPIUtils.syncConsultations();
                                }
                            } else if (SecurePrefs.getBooleanPref("", false) || PriorityPrefs.getNextPriorityConsultation() == null || PriorityPrefs.getNextPriorityConsultation() != null && PriorityPrefs.getNextPriorityConsultation().length() == 0) {
                                notificationHelper.showNotification("/chat?id=" + message.getConsultationId(), patientTitle, 3, 1, "New patient message", message.getServerMessageId());
                            }
                        } else if (PriorityPrefs.getNextPriorityConsultation() != null && PriorityPrefs.getNextPriorityConsultation().length() > 1 && message.getConsultationId() != null) {
                            if (PriorityPrefs.getNextPriorityConsultation().equalsIgnoreCase(message.getConsultationId())) {
                                notificationHelper.showNotification("/consults", "HealthDesk", 3, 1, "New message received in a consultation", null);
                            } else {
                                RestAPIUtils.syncConsultations();
                            }
                        } else if (SecurePrefs.getBooleanPref("", false) || PriorityPrefs.getNextPriorityConsultation() == null || PriorityPrefs.getNextPriorityConsultation() != null && PriorityPrefs.getNextPriorityConsultation().length() == 0) {
                            notificationHelper.showNotification("/consults", "HealthDesk", 3, 1, "New message received in a consultation", null);
                        }
                    }
                } catch (Exception e22) {
                    AppAnalyticsEvents.logException(e22);
                }
            }
        };
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            notificationExecutor.submit(notifyTask);
        } else {
            notifyTask.run();
        }
    }

    /**
     * Posts a template notification at once on the caller's thread, as type 2 with priority -1 and
     * no messageId extra. A count of 3, for example, gives the text "3 new templates added".
     */
    public NotificationHelper(int i) {
        try {
            String str = "Templates Added";
            showNotification("/templates_added", str, 2, -1, i + " new templates added", null);
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }
}
