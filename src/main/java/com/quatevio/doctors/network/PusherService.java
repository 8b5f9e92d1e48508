/*
 * Started service whose only job is to open the Pusher connection on each start command. If the
 * service cannot be started, for example when the platform refuses a start from the background,
 * startPusherService calls PusherManager.connect directly in the caller instead.
 */
package com.quatevio.doctors.network;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.quatevio.doctors.websocket.Pusher.PusherManager;

public class PusherService extends Service {
    public static void startPusherService(Context context) {
        try {
            context.startService(new Intent(context, PusherService.class));
        } catch (Throwable e) {
            e.printStackTrace();
            PusherManager.connect();
        }
    }

    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            PusherManager.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // START_STICKY_COMPATIBILITY lets the system recreate the service after killing it, but
        // does not guarantee that onStartCommand is called again.
        return START_STICKY_COMPATIBILITY;
    }
}
