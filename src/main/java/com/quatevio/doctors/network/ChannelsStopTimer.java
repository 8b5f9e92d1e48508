/*
 * Keeps the Pusher and MQTT channels open only while messages keep arriving, using alarms that
 * broadcast back to this receiver. scheduleByBattery reads the charge fraction from the sticky
 * ACTION_BATTERY_CHANGED intent. It sets a repeating check alarm (request code 0) every 15 minutes
 * below 15% charge, or every 25 minutes otherwise. Unless "dailyTimerSet" is stored, it also sets
 * a "StartPusherDaily" alarm (request code 1) every two hours or every hour. onReceive answers
 * "StartPusherDaily" by initializing MQTT and restarting the 25-minute check. It answers a plain
 * check by disconnecting both channels and cancelling the check once the last message is older
 * than the current interval.
 */
package com.quatevio.doctors.network;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.quatevio.doctors.websocket.Pusher.PusherManager;
import com.quatevio.doctors.websocket.mqtt.MqttWrapper;

import app.preferences.SecurePrefs;

public class ChannelsStopTimer extends BroadcastReceiver {
    /**
     * Request code of the check alarm. The "StartPusherDaily" alarm uses 1, so the two
     * PendingIntents stay distinct and cancelling one leaves the other scheduled.
     */
    public static final int defaultRequestCode = 0;
    /**
     * Intervals are in milliseconds: for example TWENTY_FIVE_MIN is 25 * 60 * 1000 = 1,500,000 and
     * TWO_HR is 7,200,000.
     */
    private static final long SIXTY_MIN = 60 /*minutes*/ * 60 /*seconds*/ * 1000 /*millis*/;
    private static final long TWENTY_FIVE_MIN = 25 /*minutes*/ * 60 /*seconds*/ * 1000 /*millis*/;
    private static final long TWO_HR = 2 /*hour*/ * 60 /*minutes*/ * 60 /*seconds*/ * 1000 /*millis*/;
    private static final long FIFTEEN_MIN = 15 /*minutes*/ * 60 /*seconds*/ * 1000 /*millis*/;


    /**
     * Cached for the life of the process and built on first use by whichever method runs first.
     * After a process restart they are null again and are rebuilt from an identical intent, which
     * the system still matches to the alarm already registered.
     */
    private static PendingIntent pendingIntent = null;
    private static AlarmManager alarmManager;

    public static void scheduleByBattery(Context context) {
        float batteryPct = 0;

        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        try {
            // If no battery intent is available, level 0 over scale 1 gives 0, which counts as low
            // battery. If the extras are missing, -1 over -1 gives 1.0, which counts as charged.
            int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : 0;
            int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : 1;

            // For example level 12 over scale 100 gives 0.12, which is below 0.15 and takes the
            // 15-minute branch. Level 40 gives 0.40 and takes the 25-minute branch.
            batteryPct = (float) level / (float) scale;

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (batteryPct < .15) {

            Intent intent = new Intent(context, ChannelsStopTimer.class);
            if (pendingIntent == null) {
                pendingIntent = PendingIntent.getBroadcast(context, defaultRequestCode, intent, PendingIntent.FLAG_IMMUTABLE);
            }
            if (alarmManager == null) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }

            // setRepeating first fires one interval from now. Because the same PendingIntent is
            // reused, a later call replaces the earlier check alarm instead of adding a second
            // one.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + FIFTEEN_MIN,
                    FIFTEEN_MIN, pendingIntent);

            MqttWrapper.INSTANCE.isConnected();
            PusherManager.isConnected();

            // Once this flag is stored as true, later calls skip the second alarm. Its interval
            // therefore stays as chosen by the battery level at the call that first saw the flag
            // unset.
            if (!SecurePrefs.getBooleanPref("dailyTimerSet", false)) {
                int requestCode = 1;
                intent = new Intent(context, ChannelsStopTimer.class);
                intent.setAction("StartPusherDaily");
                // The distinct action and request code 1 keep this PendingIntent from matching,
                // and so from replacing, the check alarm.
                PendingIntent dailyPendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + TWO_HR,
                        TWO_HR, dailyPendingIntent);

                MqttWrapper.INSTANCE.isConnected();
                PusherManager.isConnected();

                SecurePrefs.putBooleanPref("dailyTimerSet", true);
            }
        } else {

            Intent intent = new Intent(context, ChannelsStopTimer.class);
            if (pendingIntent == null) {
                pendingIntent = PendingIntent.getBroadcast(context, defaultRequestCode, intent, PendingIntent.FLAG_IMMUTABLE);
            }
            if (alarmManager == null) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }

            // Same steps as the low-battery branch, but with a 25-minute check and a 60-minute
            // "StartPusherDaily" alarm.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + TWENTY_FIVE_MIN,
                    TWENTY_FIVE_MIN, pendingIntent);

            MqttWrapper.INSTANCE.isConnected();
            PusherManager.isConnected();

            if (!SecurePrefs.getBooleanPref("dailyTimerSet", false)) {
                int requestCode = 1;
                intent = new Intent(context, ChannelsStopTimer.class);
                intent.setAction("StartPusherDaily");
                PendingIntent dailyPendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + SIXTY_MIN,
                        SIXTY_MIN, dailyPendingIntent);

                MqttWrapper.INSTANCE.isConnected();
                PusherManager.isConnected();
                SecurePrefs.putBooleanPref("dailyTimerSet", true);
            }
        }

    }

    /**
     * Reschedules the check alarm at the fixed 25-minute interval whatever the battery level. It
     * replaces any existing check because the PendingIntent matches.
     */
    private static void scheduleAlarm(final Context context) {
        Intent intent = new Intent(context, ChannelsStopTimer.class);
        if (pendingIntent == null) {
            pendingIntent = PendingIntent.getBroadcast(context, defaultRequestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + TWENTY_FIVE_MIN, TWENTY_FIVE_MIN, pendingIntent);

        MqttWrapper.INSTANCE.isConnected();
        PusherManager.isConnected();
    }

    /**
     * Cancels only the check alarm (request code 0). The "StartPusherDaily" alarm keeps firing and
     * can reopen the channels later.
     */
    private static void cancelAlarm(final Context context) {
        if (pendingIntent == null) {
            Intent intent = new Intent(context, ChannelsStopTimer.class);
            if (pendingIntent == null) {
                pendingIntent = PendingIntent.getBroadcast(context, defaultRequestCode, intent, PendingIntent.FLAG_IMMUTABLE);
            }
        }
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        alarmManager.cancel(pendingIntent);
        MqttWrapper.INSTANCE.isConnected();
        PusherManager.isConnected();
    }


    /**
     * Reads the battery level again on every broadcast, so the threshold applied here follows the
     * current charge rather than the charge when the alarm was scheduled.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {

        float batteryPct = 0;

        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        try {
            int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : 0;
            int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : 1;

            batteryPct = (float) level / (float) scale;

        } catch (Exception e) {
            e.printStackTrace();
        }

        MqttWrapper.INSTANCE.isConnected();
        PusherManager.isConnected();


        if (batteryPct < .15) {

            MqttWrapper.INSTANCE.isConnected();
            PusherManager.isConnected();

            String action = intent.getAction();

            if (action != null) {

                // "StartPusherDaily" reconnects MQTT and restarts the check alarm at 25 minutes,
                // even in the low-battery branch. Any other non-null action does nothing.
                if (action.equals("StartPusherDaily")) {
                    MqttWrapper.INSTANCE.isConnected();
                    PusherManager.isConnected();
                    MqttWrapper.INSTANCE.initialize();

                    scheduleAlarm(context);
                }
            } else {
                long currentTime = System.currentTimeMillis();
                // The current time is passed as the fallback, so when no message time is stored
                // the gap is about zero and nothing is disconnected.
                long lastMessageTime = SecurePrefs.getLongPref(System.currentTimeMillis(), "lastMessageTime");

                // For example, with the last message 20 minutes ago the gap of 1,200,000 ms
                // exceeds FIFTEEN_MIN here but not TWENTY_FIVE_MIN in the charged branch, so only
                // a low battery disconnects.
                if ((currentTime - lastMessageTime) > FIFTEEN_MIN) {
                    MqttWrapper.INSTANCE.isConnected();
                    PusherManager.isConnected();

                    PusherManager.disconnect();
                    MqttWrapper.INSTANCE.disconnect();

                    // Cancelling the check after disconnecting stops further checks until a
                    // "StartPusherDaily" broadcast or a new scheduleByBattery call sets it again.
                    cancelAlarm(context);
                }
            }
        } else {
            String action = intent.getAction();

            if (action != null) {

                if (action.equals("StartPusherDaily")) {
                    MqttWrapper.INSTANCE.isConnected();
                    PusherManager.isConnected();
                    MqttWrapper.INSTANCE.initialize();

                    scheduleAlarm(context);
                }
            } else {
                long currentTime = System.currentTimeMillis();
                long lastMessageTime = SecurePrefs.getLongPref(System.currentTimeMillis(), "lastMessageTime");

                if ((currentTime - lastMessageTime) > TWENTY_FIVE_MIN) {
                    MqttWrapper.INSTANCE.isConnected();
                    PusherManager.isConnected();

                    PusherManager.disconnect();
                    MqttWrapper.INSTANCE.disconnect();

                    cancelAlarm(context);
                }

            }

        }
    }
}
