/*
 * Call screens implement this interface and register through EngineEventHandler.addEventHandler.
 * The RTC callbacks arrive by way of EngineEventHandler, while CallManager.tell delivers the
 * login, online-status and invitation callbacks. Both routes walk the same handler set, so one
 * registration receives every kind of event.
 */
package com.quatevio.doctors.videovoip.model;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

/**
 * Call events a call screen receives from EngineEventHandler: the RTC channel ones and the RTM
 * login, presence and invitation ones.
 */
public interface AGEventHandler {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onFirstRemoteAudioDecoded(int uid, int elapsed);

    void onUserMuteAudio(int uid, boolean muted);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    void onLastmileQuality(int quality);

    void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result);

    /**
     * A call screen receives events that have no dedicated method through onExtraCallback. For
     * example, EngineEventHandler sends EVENT_REMOTE_VIDEO_STOPPED with data holding the uid and a
     * Boolean.
     */
    void onExtraCallback(int event, Object... data);

    /**
     * This is called with the user id passed to connectToRtmService once the login call succeeds.
     */
    void onLoginSuccess(String userId);

    void onLoginFailed(String userId, ErrorInfo errorInfo);

    /**
     * A failed query also arrives here, with isOnline false, so false does not prove the peer is
     * offline.
     */
    void onPeerOnlineStatusQueried(String peerId, boolean isOnline);

    void onInvitationReceivedByPeer(LocalInvitation invitation);

    void onLocalInvitationAccepted(LocalInvitation invitation, String response);

    void onLocalInvitationRefused(LocalInvitation invitation, String response);

    void onLocalInvitationCanceled(LocalInvitation invitation);

    void onLocalInvitationFailure(LocalInvitation invitation, int errorCode);

    /**
     * CallManager passes the patient's incoming invitation on here; it does not store the
     * invitation in the shared state.
     */
    void onInvitationReceived(RemoteInvitation invitation);

    /**
     * This is called only after hangupTheCall's refusal of the given invitation succeeds on the
     * server, not when the remote side refuses.
     */
    void onInvitationRefused(RemoteInvitation invitation);

    void onRemoteInvitationRefused(RemoteInvitation invitation);

    void onRemoteInvitationCanceled(RemoteInvitation invitation);

    void onRemoteInvitationFailure(RemoteInvitation invitation, int errorCode);
}
