/*
 * Connection listener bound to the shared Pusher client that only logs. Errors are logged with
 * their message and code, and the exception is reported to analytics; each state change is logged
 * under the new state's lowercase name.
 */
package com.quatevio.doctors.websocket.Pusher;

import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionStateChange;

@Instrumented
final class PusherConnectionListener implements ConnectionEventListener {
    PusherConnectionListener() {
    }

    @Override
    public final void onError(String str, String str2, Exception exc) {
        LogInstrumentation.d("PusherWrapper", "OnError" + str + " " + str2);
        AppAnalyticsEvents.logException(exc);
    }

    @Override
    public final void onConnectionStateChange(ConnectionStateChange change) {
        String str;
        // Only the state being entered is logged, so a change from CONNECTING to CONNECTED logs
        // just "connected".
        switch (change.getCurrentState()) {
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
            // Any other state value, such as ALL, is logged as "unknown".
            default:
                str = "unknown";
                break;
        }
        LogInstrumentation.d("PusherWrapper", "PusherWrapper connection =>".concat(str));
    }
}
