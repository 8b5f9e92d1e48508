// Stand-in for the Agora RTM SDK (not served here): the signalling client. It has no server: a
// login always succeeds, every peer is reported online, and each answer comes a network round trip
// (ROUND_TRIP_MS) later, on the main thread. Clients logged in on this device stand for the
// server's users: an invitation to one of them reaches it.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RtmClient {
    static final long ROUND_TRIP_MS = 300;
    static final Map<String, RtmClient> loggedIn = new HashMap<>();
    private final RtmCallManager callManager = new RtmCallManager(this);
    String userId;

    private RtmClient() {
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        return new RtmClient();
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        this.userId = userId;
        loggedIn.put(userId, this);
        answer(() -> callback.onSuccess(null));
    }

    public void logout(ResultCallback<Void> callback) {
        loggedIn.remove(userId, this);
        if (callback != null) {
            answer(() -> callback.onSuccess(null));
        }
    }

    public void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        Map<String, Boolean> status = new HashMap<>();
        for (String peerId : peerIds) {
            status.put(peerId, true);
        }
        answer(() -> callback.onSuccess(status));
    }

    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, ROUND_TRIP_MS);
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }
}
