/*
 * Keeps one process-wide Pusher client in a static field and uses it to receive the current
 * doctor's sync messages. connect() checks two preference flags and builds the client on first use
 * or after a failed build. It then starts the socket unless it is already up or coming up, and
 * subscribes to the doctor's private channel. Each "message" event is delayed briefly and, when
 * configured, Base64 and zlib decoded. It then goes to ConsultSync when its datasource is redis or
 * lastsynczero, and to RestAPIUtils.handleSyncData otherwise. disconnect() and isConnected() act
 * on the same static client.
 */
package com.quatevio.doctors.websocket.Pusher;

import android.util.Base64;

import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.RestAPIUtils;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.zip.InflaterInputStream;

import org.json.JSONObject;

import app.preferences.SecurePrefs;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.PrivateChannelEventListener;
import com.pusher.client.channel.PusherEvent;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.websocket.WebSocketConnection;
import com.pusher.client.util.HttpChannelAuthorizer;
import com.quatevio.doctors.R;

import app.sync.ConsultSync;

@Instrumented
public final class PusherManager {

    /**
     * Shared by every static method. It stays null until a constructor run succeeds, and
     * disconnect() keeps it, so a later connect() reconnects this same client.
     */
    private static Pusher client;
    /**
     * Only null-checked in connect(). A constructor run that failed still gets assigned here,
     * which is why connect() also checks client.
     */
    public static PusherManager instance;

    /**
     * Private and run only from connect(). Any failure while building is reported to analytics and
     * leaves client as it was.
     */
    private PusherManager() {
        try {
            // Channel authorization requests go to the pusher auth URL resolved through BaseUrls
            // and carry the headers built below.
            HttpChannelAuthorizer pusherOptions = new HttpChannelAuthorizer(com.quatevio.doctors.network.BaseUrls.of(RestAPIUtils.pusherAuthUrl));
            Set<String> cookies = SecurePrefs.getCookies(new HashSet<String>());
            HashMap<String, String> headers = new HashMap<>();
            // The auth request is sent form-encoded and asks for a JSON reply.
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            headers.put("Accept", "application/json");
            if (cookies != null && cookies.size() > 0) {
                // All cookies are joined with "; " under the single "Cookie" header.
                for (String cookie : cookies) {
                    LogInstrumentation.d("PusherWrapper", "intercept: cookie");
                    headers.put("Cookie", headers.containsKey("Cookie") ? headers.get("Cookie") + "; " + cookie : cookie);
                }
            }
            // Cookies are read only here, once per build. Since connect() rebuilds only when
            // client or instance is null, cookies stored later never reach this client's headers.
            pusherOptions.setHeaders(headers);
            PusherOptions builder = new PusherOptions();
            // The options object passes through BaseUrls.pusher, and the authorizer is attached to
            // what that returns.
            com.quatevio.doctors.network.BaseUrls.pusher(builder).setChannelAuthorizer(pusherOptions);
            Pusher pusher = new Pusher(ApplicationValues.appContext.getString(R.string.pusher_app_key), builder);
            // One listener covering all connection states is bound per built client.
            pusher.getConnection().bind(ConnectionState.ALL, new PusherConnectionListener());
            client = pusher;
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    private static void subscribeToChannel() {
        try {
            // An id of "NA", in any letter case, means nothing is subscribed. A null doctor or id
            // throws and is reported by the catch below.
            if (!ApplicationValues.currentDoctor.getId().equalsIgnoreCase("NA")) {
                // The channel name is "private-doc_" plus the doctor id, so id 42 gives
                // "private-doc_42". The private- prefix makes the library authorize through the
                // authorizer set in the constructor, and only the "message" event is bound.
                client.subscribePrivate("private-doc_" + ApplicationValues.currentDoctor.getId(), new PrivateChannelEventListener() {
                    @Override
                    public final void onAuthenticationFailure(String str, Exception exc) {
                        // On authorization failure an analytics bundle is created, a tracking
                        // event is sent and the exception is reported; no retry is made here.
                        AppAnalyticsEvents.createBaseBundle("PusherAuthorizationError");
                        RestAPIUtils.trackEvent(ApplicationValues.appContext, "PusherAuthorizeFailure", true);
                        LogInstrumentation.d("PusherWrapper", "onAuthenticationFailure " + str);
                        AppAnalyticsEvents.logException(exc);
                    }

                    @Override
                    public final void onEvent(PusherEvent event) {
                        // Only the event's data string is used for processing.
                        String data = event.getData();
                        event.getChannelName();
                        event.getEventName();
                        LogInstrumentation.d("PusherWrapper", "onEvent: received");
                        try {
                            try {
                                // Waits 500 to 599 ms before processing, since nextInt(100) gives
                                // 0 to 99. An interrupted sleep is only printed, and processing
                                // goes on.
                                Thread.sleep((long) (new Random().nextInt(100) + 500));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String str;
                            // The remote config flag sets the payload format: when true the data
                            // must be Base64 zlib text, and when false it is used as received.
                            if (ApplicationValues.remoteConfig.getBoolean("pusher_decompression")) {
                                str = PusherManager.decompress(data);
                            } else {
                                str = data;
                            }
                            // Payloads whose datasource is redis or lastsynczero go to ConsultSync
                            // and return. Every other payload, including text that is not JSON,
                            // goes to handleSyncData.
                            if (PusherManager.isRedisSource(str)) {
                                String tag = RestAPIUtils.TAG;
                                new ConsultSync().processResponse(str);
                                return;
                            }
                            RestAPIUtils.handleSyncData(str, "PusherWrapper");
                        } catch (Exception e) {
                            // Decoding, decompression and processing errors end here with a log
                            // line, and the event is not retried.
                            LogInstrumentation.d("PusherWrapper", "onEvent: error occured:" + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public final void onSubscriptionSucceeded(String str) {
                        LogInstrumentation.d("PusherWrapper", "onSubscriptionSucceeded " + str);
                    }
                }, "message");
            }
        } catch (IllegalArgumentException e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Turns Base64 text into the zlib-inflated UTF-8 string. A decoded length of 4 bytes or fewer
     * returns an empty string instead of inflating.
     */
    static String decompress(String str) throws IOException {
        // Flag 0 is Base64.DEFAULT, and text that is not valid Base64 throws
        // IllegalArgumentException to the caller.
        byte[] decode = Base64.decode(str, 0);
        if (decode.length > 4) {
            InflaterInputStream inflaterInputStream = new InflaterInputStream(new ByteArrayInputStream(decode));
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int read;
            // Copies one byte at a time until read() returns -1 at end of stream. Data that is not
            // valid zlib makes read() throw a ZipException to the caller.
            do {
                read = inflaterInputStream.read();
                if (read != -1) {
                    byteArrayOutputStream.write(read);
                }
            } while (read != -1);
            inflaterInputStream.close();
            byteArrayOutputStream.close();
            String decompressed = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
            LogInstrumentation.d("PusherWrapper", "decompressed: returning string");
            return decompressed;
        }
        // An empty result then fails JSON parsing in isRedisSource, so onEvent passes it on to
        // handleSyncData.
        return "";
    }

    static boolean isRedisSource(String str) {
        try {
            // A missing datasource key yields "" and so false; text that is not a JSON object
            // throws and also yields false.
            String optString = new JSONObject(str).optString("datasource", "");
            // Case is ignored, so "REDIS" and "LastSyncZero" also match.
            return optString.equalsIgnoreCase("lastsynczero") || optString.equalsIgnoreCase("redis");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void connect() {
        try {
            // Runs only when the channel flag string equals "true" in any case and the Data Source
            // Pusher boolean is true; "true" and true are passed as the defaults.
            if (SecurePrefs.getStringPref("pusher_message_channel_flag", "true").equalsIgnoreCase("true") && SecurePrefs.getBooleanPref("Data Source Pusher", true)) {
                // Builds a new manager when either static is null, so a client whose build failed
                // is tried again on the next call.
                if (instance == null || client == null) {
                    instance = new PusherManager();
                }
                // A client that is connected, connecting or reconnecting is not connected again;
                // its one PusherConnectionListener is bound when it is built. If client is still
                // null here, the outer catch prints the error and nothing is subscribed.
                if (!(((WebSocketConnection) client.getConnection()).getState() == ConnectionState.CONNECTED || ((WebSocketConnection) client.getConnection()).getState() == ConnectionState.CONNECTING || ((WebSocketConnection) client.getConnection()).getState() == ConnectionState.RECONNECTING)) {
                    try {
                        client.connect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A subscription is attempted on every call that passes the flags, even when the
                // socket was already connected.
                subscribeToChannel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void disconnect() {
        // The static is read once into a local, so the null check and the call use the same
        // reference; the client is kept for reuse.
        Pusher pusher = client;
        if (pusher != null) {
            pusher.disconnect();
        }
    }

    public static boolean isConnected() {
        try {
            Pusher pusher = client;
            if (pusher != null) {
                // Only CONNECTED counts. CONNECTING and RECONNECTING report false, and a null
                // client or any exception also yields false.
                if (((WebSocketConnection) pusher.getConnection()).getState() == ConnectionState.CONNECTED) {
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
