/*
 * The RTC engine is given this single listener. It forwards each callback, one for one, to every
 * AGEventHandler in its set. The one exception is remote video state changes, which are turned
 * into a stopped-or-started extra event. CallManager reads the same set through handlers() to
 * deliver RTM events, so one set serves both event sources.
 */
package com.quatevio.doctors.videovoip.model;

import java.util.concurrent.CopyOnWriteArraySet;

import io.agora.rtc2.IRtcEngineEventHandler;

/**
 * The one RTC event handler given to the engine. It passes each event on to every call screen
 * registered with addEventHandler.
 */
public class EngineEventHandler extends IRtcEngineEventHandler {
    /** Extra event 6: a remote video stopped (true) or started again (false) for a uid. */
    public static final int EVENT_REMOTE_VIDEO_STOPPED = 6;

    /**
     * Because this is a set, registering the same screen twice has no effect. Copy-on-write
     * iteration works on a snapshot, so a screen that removes itself inside a callback does not
     * break the loop.
     */
    private final CopyOnWriteArraySet<AGEventHandler> handlers = new CopyOnWriteArraySet<>();

    public void addEventHandler(AGEventHandler handler) {
        handlers.add(handler);
    }

    public void removeEventHandler(AGEventHandler handler) {
        handlers.remove(handler);
    }

    /**
     * The set is package-private so that CallManager.tell can walk it without exposing a way to
     * change it.
     */
    Iterable<AGEventHandler> handlers() {
        return handlers;
    }

    /**
     * Each override below calls every registered screen in turn with the same arguments and
     * returns nothing to the engine.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        for (AGEventHandler handler : handlers) {
            handler.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        for (AGEventHandler handler : handlers) {
            handler.onLeaveChannel(stats);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (AGEventHandler handler : handlers) {
            handler.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (AGEventHandler handler : handlers) {
            handler.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        for (AGEventHandler handler : handlers) {
            handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    @Override
    public void onFirstRemoteAudioDecoded(int uid, int elapsed) {
        for (AGEventHandler handler : handlers) {
            handler.onFirstRemoteAudioDecoded(uid, elapsed);
        }
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        for (AGEventHandler handler : handlers) {
            handler.onUserMuteAudio(uid, muted);
        }
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        // state 0 is REMOTE_VIDEO_STATE_STOPPED
        for (AGEventHandler handler : handlers) {
            // Each state is reduced to a boolean. For example, uid 42 with state 0 gives
            // onExtraCallback(6, 42, true), and any other state for uid 42 gives false.
            handler.onExtraCallback(EVENT_REMOTE_VIDEO_STOPPED, uid, state == 0);
        }
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        for (AGEventHandler handler : handlers) {
            handler.onNetworkQuality(uid, txQuality, rxQuality);
        }
    }

    @Override
    public void onLastmileQuality(int quality) {
        for (AGEventHandler handler : handlers) {
            handler.onLastmileQuality(quality);
        }
    }

    @Override
    public void onLastmileProbeResult(LastmileProbeResult result) {
        for (AGEventHandler handler : handlers) {
            handler.onLastmileProbeResult(result);
        }
    }
}
