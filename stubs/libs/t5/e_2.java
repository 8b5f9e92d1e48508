// Stand-in for Gojek Courier's MQTT client (not served here), minified name t5.e_2: a small
// working replacement that hands on to Eclipse Paho. h() connects in the background to the first
// broker of the connect options, i() disconnects, b() subscribes (kept, and subscribed again after
// each (re)connection), a() adds a listener of one topic's messages, d() a handler of connection
// events, and j() tells the state.
package t5;

import com.gojek.courier.Message;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

public class e_2 {
    private static final String TAG = "CourierMqttClient";

    private final v5.a_2 configuration;
    private final List<i6.a_2> eventHandlers = new CopyOnWriteArrayList<>();
    private final Map<String, e5.d> subscriptions = new LinkedHashMap<>();
    private final List<Map.Entry<String, b6.a_2>> messageListeners = new CopyOnWriteArrayList<>();
    private volatile MqttAsyncClient client;
    private volatile c6.a_2 state = c6.a_2.DISCONNECTED;

    public e_2(v5.a_2 configuration) {
        this.configuration = configuration;
        eventHandlers.addAll(configuration.eventHandlers);
    }

    /** Connects to the first broker of the options, after the authenticator has seen them. */
    public synchronized void h(n6.b connectOptions) {
        n6.b options = configuration.authenticator.a(connectOptions);
        n6.e_2 server = options.serverUris.get(0);
        // a connection made or under way to the same broker is kept: a second client under the same
        // id would have the broker drop the first
        if (state != c6.a_2.DISCONNECTED && client != null && client.getClientId().equals(options.clientId)
                && client.getServerURI().equals(server.toString())) {
            return;
        }
        closeClient();
        MqttConnectOptions pahoOptions = new MqttConnectOptions();
        pahoOptions.setUserName(options.username);
        pahoOptions.setPassword(options.password.toCharArray());
        pahoOptions.setKeepAliveInterval(options.keepAlive.timeSeconds);
        pahoOptions.setCleanSession(options.cleanSession);
        pahoOptions.setConnectionTimeout(configuration.timeoutPolicy.connectTimeoutSeconds);
        pahoOptions.setAutomaticReconnect(true);
        if (options.socketFactory != null && (server.scheme.equals("ssl") || server.scheme.equals("wss"))) {
            pahoOptions.setSocketFactory(options.socketFactory);
        }
        try {
            MqttAsyncClient connecting = new MqttAsyncClient(server.toString(), options.clientId, new MemoryPersistence());
            client = connecting;
            client.setCallback(new Callback(connecting));
            state = c6.a_2.CONNECTING;
            event("MqttConnectEvent(serverUri=" + server + ")");
            client.connect(pahoOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    if (connecting != client) {
                        return;   // a client closed since
                    }
                    state = c6.a_2.DISCONNECTED;
                    configuration.logger.b(TAG, "connect failed", exception);
                    event("MqttConnectFailureEvent(serverUri=" + server + ", cause=" + exception + ")");
                }
            });
        } catch (MqttException e) {
            state = c6.a_2.DISCONNECTED;
            configuration.logger.b(TAG, "connect failed", e);
            event("MqttConnectFailureEvent(serverUri=" + server + ", cause=" + e + ")");
        }
    }

    /** Disconnects; with clearState the subscriptions are forgotten too. */
    public synchronized void i(boolean clearState) {
        closeClient();
        if (clearState) {
            subscriptions.clear();
        }
    }

    public void d(i6.a_2 handler) {
        eventHandlers.add(handler);
    }

    public c6.a_2 j() {
        return state;
    }

    @SafeVarargs
    public final synchronized void b(Pair<String, e5.d>... topics) {
        for (Pair<String, e5.d> topic : topics) {
            subscriptions.put(topic.getFirst(), topic.getSecond());
            subscribe(topic.getFirst(), topic.getSecond());
        }
    }

    public void a(String topic, b6.a_2 listener) {
        messageListeners.add(Map.entry(topic, listener));
    }

    /** Used by the Courier stand-in (e5.a_2) when a stream of messages is disposed. */
    public void removeMessageListener(String topic, b6.a_2 listener) {
        messageListeners.remove(Map.entry(topic, listener));
    }

    /** Used by the Courier stand-in (e5.a_2). */
    public synchronized void unsubscribe(String... topics) {
        for (String topic : topics) {
            subscriptions.remove(topic);
            if (state == c6.a_2.CONNECTED) {
                try {
                    client.unsubscribe(topic);
                } catch (MqttException e) {
                    configuration.logger.b(TAG, "unsubscribe " + topic + " failed", e);
                }
            }
        }
    }

    /** Used by the Courier stand-in (e5.a_2); returns whether the message was handed to Paho. */
    public synchronized boolean send(String topic, byte[] payload, e5.d qos) {
        if (state != c6.a_2.CONNECTED) {
            configuration.logger.e("not connected, message to " + topic + " dropped");
            return false;
        }
        try {
            client.publish(topic, payload, qos.ordinal(), false);
            return true;
        } catch (MqttException e) {
            configuration.logger.b(TAG, "publish to " + topic + " failed", e);
            return false;
        }
    }

    private void subscribe(String topic, e5.d qos) {
        if (state != c6.a_2.CONNECTED) {
            return;   // subscribed on connection
        }
        try {
            client.subscribe(topic, qos.ordinal());
            configuration.logger.c(TAG, "subscribed to " + topic);
        } catch (MqttException e) {
            configuration.logger.b(TAG, "subscribe to " + topic + " failed", e);
        }
    }

    private void closeClient() {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                client.disconnect().waitForCompletion(5000);
            } else {
                client.disconnectForcibly(0, 0, false);   // stops a connect under way, which close() refuses
            }
            client.close(true);
        } catch (MqttException e) {
            configuration.logger.b(TAG, "disconnect failed", e);
        }
        client = null;
        state = c6.a_2.DISCONNECTED;
        event("MqttDisconnectEvent");
    }

    private void event(String text) {
        i6.b event = new i6.b(text);
        for (i6.a_2 handler : eventHandlers) {
            handler.a(event);
        }
    }

    /** Paho's events of one client; those of a client closed since are left out. */
    private final class Callback implements MqttCallbackExtended {
        private final MqttAsyncClient paho;

        Callback(MqttAsyncClient paho) {
            this.paho = paho;
        }

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            List<Map.Entry<String, e5.d>> topics;
            synchronized (e_2.this) {
                if (paho != client) {
                    return;
                }
                state = c6.a_2.CONNECTED;
                topics = new ArrayList<>(subscriptions.entrySet());
            }
            configuration.logger.d("connected to " + serverURI);
            event("MqttConnectSuccessEvent(serverUri=" + serverURI + ", reconnect=" + reconnect + ")");
            for (Map.Entry<String, e5.d> topic : topics) {
                subscribe(topic.getKey(), topic.getValue());
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            if (paho != client) {
                return;
            }
            state = c6.a_2.CONNECTING;   // Paho reconnects by itself
            configuration.logger.b(TAG, "connection lost", cause);
            event("MqttConnectionLostEvent(cause=" + cause + ")");
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            c6.b received = new c6.b(topic, new Message.Bytes(message.getPayload()));
            for (Map.Entry<String, b6.a_2> listener : messageListeners) {
                if (MqttTopic.isMatched(listener.getKey(), topic)) {
                    listener.getValue().a(received);
                }
            }
        }

        @Override
        public void deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken token) {
        }
    }
}
