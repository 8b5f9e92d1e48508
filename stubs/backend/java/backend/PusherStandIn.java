package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Stands in for the Pusher service (Channels, protocol 7) that pushes the back end's updates to the
 * doctor's channel "private-doc_<id>": connection_established, ping/pong, subscribe to public and
 * private channels (the private auth is the HMAC-SHA256 that LocalBackend's pusherAuth/authorize
 * signs), unsubscribe, and the events LocalBackend publishes.
 */
final class PusherStandIn extends WebSocketServer {
    final String key;
    private final String secret;
    private final AtomicLong sockets = new AtomicLong(1000);
    private final Map<WebSocket, String> socketIds = new ConcurrentHashMap<>();
    private final Map<String, Set<WebSocket>> channels = new ConcurrentHashMap<>();
    private final CountDownLatch listening = new CountDownLatch(1);
    private volatile Exception failed;

    PusherStandIn(String host, int port, String key, String secret) {
        super(new InetSocketAddress(host, port));
        this.key = key;
        this.secret = secret;
        setReuseAddr(true);
    }

    /** Starts the server and returns once it listens (the port it is bound to is known), or fails as it did. */
    void startListening() throws java.io.IOException {
        start();
        try {
            if (!listening.await(10, TimeUnit.SECONDS)) throw new java.io.IOException("pusher stand-in did not start listening");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new java.io.IOException(e);
        }
        if (failed != null) throw new java.io.IOException("pusher stand-in could not listen", failed);
    }

    /** The auth that a client must send to subscribe socketId to a private channel. */
    String auth(String socketId, String channel) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((socketId + ":" + channel).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return key + ":" + hex;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends event with data (a string, as Pusher sends it) to every socket on channel; returns how many. */
    int publish(String channel, String event, String data) {
        Set<WebSocket> subscribers = channels.get(channel);
        if (subscribers == null) return 0;
        String frame = frame(event, channel, data);
        int sent = 0;
        for (WebSocket ws : subscribers) {
            if (ws.isOpen()) {
                ws.send(frame);
                sent++;
            }
        }
        return sent;
    }

    private static String frame(String event, String channel, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("event", event);
        if (channel != null) o.addProperty("channel", channel);
        o.addProperty("data", data);
        return o.toString();
    }

    /**
     * The path is checked only for the key; the protocol query parameter is ignored, whereas
     * Pusher refuses unsupported protocol versions with error 4007.
     */
    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        // The client opens ws://host:port/app/<key>?protocol=7...
        if (!handshake.getResourceDescriptor().startsWith("/app/" + key)) {
            conn.send(frame("pusher:error", null, "{\"message\":\"Could not find app by key\",\"code\":4001}"));
            conn.close(4001, "Could not find app by key");
            return;
        }
        String socketId = sockets.incrementAndGet() + "." + (System.nanoTime() % 1000000);
        socketIds.put(conn, socketId);
        conn.send(frame("pusher:connection_established", null,
                "{\"socket_id\":\"" + socketId + "\",\"activity_timeout\":120}"));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject in = JsonParser.parseString(message).getAsJsonObject();
        String event = in.has("event") ? in.get("event").getAsString() : "";
        JsonObject data = in.has("data") && in.get("data").isJsonObject() ? in.getAsJsonObject("data")
                : in.has("data") && in.get("data").isJsonPrimitive() && !in.get("data").getAsString().isEmpty()
                ? JsonParser.parseString(in.get("data").getAsString()).getAsJsonObject() : new JsonObject();
        switch (event) {
            case "pusher:ping":
                conn.send(frame("pusher:pong", null, "{}"));
                break;
            case "pusher:subscribe": {
                String channel = data.get("channel").getAsString();
                String auth = data.has("auth") ? data.get("auth").getAsString() : "";
                // Presence channels are checked against the same socket_id:channel signature as
                // private ones, whereas Pusher signs socket_id:channel:channel_data for presence
                // channels, so a real presence auth that carries channel_data does not match here.
                if ((channel.startsWith("private-") || channel.startsWith("presence-"))
                        && !auth.equals(auth(socketIds.get(conn), channel))) {
                    conn.send(frame("pusher:error", null, "{\"message\":\"Invalid signature\",\"code\":4009}"));
                    break;
                }
                channels.computeIfAbsent(channel, c -> ConcurrentHashMap.newKeySet()).add(conn);
                // For presence channels this reply carries an empty object, where Pusher sends the
                // current members of the channel.
                conn.send(frame("pusher_internal:subscription_succeeded", channel, "{}"));
                break;
            }
            case "pusher:unsubscribe": {
                Set<WebSocket> subscribers = channels.get(data.get("channel").getAsString());
                if (subscribers != null) subscribers.remove(conn);
                break;
            }
            default:
                // client events (client-*) are not relayed: the app sends none
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        socketIds.remove(conn);
        for (Set<WebSocket> subscribers : channels.values()) subscribers.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("pusher stand-in: " + ex);
        if (conn == null && listening.getCount() > 0) {   // the server itself could not start
            failed = ex;
            listening.countDown();
        }
    }

    @Override
    public void onStart() {
        listening.countDown();
    }
}
