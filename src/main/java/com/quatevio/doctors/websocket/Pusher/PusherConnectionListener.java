package com.quatevio.doctors.websocket.Pusher;

import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import pa.c_2;

@Instrumented
final class PusherConnectionListener implements pa.a_2 {
    PusherConnectionListener() {
    }

    /**
     * Logs only; nothing here retries or reconnects.
     */
    @Override
    public final void a(Exception exc, String str, String str2) {
        LogInstrumentation.d("PusherWrapper", "OnError" + str + " " + str2);
        AppAnalyticsEvents.logException(exc);
    }

    /**
     * Only logs the new state's name. States other than the five listed log "unknown".
     */
    @Override
    public final void b(c_2 change) {
        String str;
        switch (change.a()) {
            case CONNECTED:
                str = "connected";
                break;
            case DISCONNECTED:
                str = "disconnected";
                break;
            case CONNECTING:
                str = "connecting";
                break;
            case DISCONNECTING:
                str = "disconnecting";
                break;
            case RECONNECTING:
                str = "reconnecting";
                break;
            default:
                str = "unknown";
                break;
        }
        LogInstrumentation.d("PusherWrapper", "PusherWrapper connection =>".concat(str));
    }
}
