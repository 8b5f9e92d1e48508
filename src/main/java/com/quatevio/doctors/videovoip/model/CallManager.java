/*
 * A single call worker that owns the RTC engine for video and audio and the RTM client for
 * signalling. It writes the channel, uid and invitations into one EngineConfig that the screens
 * read through getEngineConfig. The engine is created on first use. The RTM client and its call
 * listener are created on the first connectToRtmService, and until then the RTM methods return
 * early or have nothing to act on. All results and remote events fan out through tell to every
 * handler registered on eventHandler, so screens must register before starting a call to hear its
 * outcome.
 */
package com.quatevio.doctors.videovoip.model;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.internal.EncryptionConfig;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;

import java.util.Collections;
import java.util.Map;

/**
 * The call worker that ApplicationValues.startWorkerThread starts once per process: it owns the RTC
 * engine, the shared call state (EngineConfig) and the event handler that call screens register
 * with. The signalling (RTM) client logs the doctor in, asks whether the patient is online and
 * sends the call invitation; its answers, and an invitation from the patient, reach the
 * registered call screens.
 */
public class CallManager {
    /**
     * The constructor stores the application context, so the worker never holds a screen that has
     * been destroyed.
     */
    private final Context context;
    private final EngineConfig config = new EngineConfig();
    private final EngineEventHandler eventHandler = new EngineEventHandler();
    /**
     * The engine is null until getRtcEngine first creates it.
     */
    private RtcEngine rtcEngine;
    private String rtmUserId;
    /**
     * This is null until connectToRtmService runs. After that the same client is reused for every
     * later login.
     */
    private RtmClient rtmClient;

    public CallManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public final EngineConfig getEngineConfig() {
        return config;
    }

    public final EngineEventHandler getEventHandler() {
        return eventHandler;
    }

    /**
     * Every engine call in this class goes through this method, so the first one creates the
     * engine wired to eventHandler. leaveChannel is the one exception.
     */
    public RtcEngine getRtcEngine() {
        if (rtcEngine == null) {
            rtcEngine = RtcEngine.create(context, "", eventHandler);
            // Video is enabled once here, when the engine is created, so callers need no separate
            // enable step.
            rtcEngine.enableVideo();
        }
        return rtcEngine;
    }

    public final void configEngine(VideoEncoderConfiguration.VideoDimensions dimensions,
                                   String encryptionKey, String encryptionMode) {
        config.mVideoDimension = dimensions;
        EncryptionConfig encryption = new EncryptionConfig();
        // Encryption is switched on only for a non-empty key. A null or empty key makes
        // enableEncryption receive false, which turns it off.
        boolean encrypt = encryptionKey != null && !encryptionKey.isEmpty();
        if (encrypt) {
            encryption.encryptionKey = encryptionKey;
            for (EncryptionConfig.EncryptionMode mode : EncryptionConfig.EncryptionMode.values()) {
                // The mode string is matched against the enum names with dashes changed to
                // underscores and case ignored. For example, "aes-128-xts" becomes "aes_128_xts"
                // and matches a constant named AES_128_XTS if one exists. A null mode becomes
                // "null" and matches nothing, so the config's default mode is kept.
                if (mode.name().equalsIgnoreCase(String.valueOf(encryptionMode).replace('-', '_'))) {
                    encryption.encryptionMode = mode;
                }
            }
        }
        getRtcEngine().enableEncryption(encrypt, encryption);
        // The encoder uses the given dimensions at 15 fps, the standard bitrate and adaptive
        // orientation.
        getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(dimensions,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE));
    }

    public final void preview(boolean start, SurfaceView view, int uid) {
        if (start) {
            // In hidden render mode the video fills the view and crops the overflow, so the view's
            // aspect ratio is kept.
            getRtcEngine().setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            getRtcEngine().startPreview();
        } else {
            getRtcEngine().stopPreview();
        }
    }

    public final void joinChannel(String channel, int uid) {
        // The channel and uid are recorded in the shared state before the join, so screens can
        // read them when onJoinChannelSuccess arrives.
        config.mChannel = channel;
        config.mUid = uid;
        getRtcEngine().joinChannel(null, channel, "", uid);
    }

    public final void leaveChannel(String channel) {
        // The engine is only left when it already exists, so leaving before any call never creates
        // one.
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
        config.mChannel = null;
    }

    public final void connectToRtmService(String userId) {
        rtmUserId = userId;
        // The client and its call listener are created once. A second connect only logs in again
        // with the new user id.
        if (rtmClient == null) {
            rtmClient = RtmClient.createInstance(context, "", new RtmClientListener() { });
            // Each RTM call event is relayed through tell to the registered screens.
            rtmClient.getRtmCallManager().setEventListener(new RtmCallEventListener() {
                @Override
                public void onLocalInvitationReceivedByPeer(LocalInvitation invitation) {
                    tell(handler -> handler.onInvitationReceivedByPeer(invitation));
                }

                @Override
                public void onLocalInvitationAccepted(LocalInvitation invitation, String response) {
                    // Acceptance, refusal and failure all end the outgoing invitation, so the
                    // stored one is cleared first. A cancellation is cleared by hangupTheCall,
                    // which issued it.
                    config.mInvitation = null;
                    tell(handler -> handler.onLocalInvitationAccepted(invitation, response));
                }

                @Override
                public void onLocalInvitationRefused(LocalInvitation invitation, String response) {
                    config.mInvitation = null;
                    tell(handler -> handler.onLocalInvitationRefused(invitation, response));
                }

                @Override
                public void onLocalInvitationCanceled(LocalInvitation invitation) {
                    tell(handler -> handler.onLocalInvitationCanceled(invitation));
                }

                @Override
                public void onLocalInvitationFailure(LocalInvitation invitation, int errorCode) {
                    config.mInvitation = null;
                    tell(handler -> handler.onLocalInvitationFailure(invitation, errorCode));
                }

                @Override
                public void onRemoteInvitationReceived(RemoteInvitation invitation) {
                    tell(handler -> handler.onInvitationReceived(invitation));
                }

                @Override
                public void onRemoteInvitationRefused(RemoteInvitation invitation) {
                    tell(handler -> handler.onRemoteInvitationRefused(invitation));
                }

                @Override
                public void onRemoteInvitationCanceled(RemoteInvitation invitation) {
                    tell(handler -> handler.onRemoteInvitationCanceled(invitation));
                }

                @Override
                public void onRemoteInvitationFailure(RemoteInvitation invitation, int errorCode) {
                    tell(handler -> handler.onRemoteInvitationFailure(invitation, errorCode));
                }
            });
        }
        // Login runs on every connect, and its success or failure is reported with the user id
        // that was passed in.
        rtmClient.login(null, userId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                tell(handler -> handler.onLoginSuccess(userId));
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                tell(handler -> handler.onLoginFailed(userId, errorInfo));
            }
        });
    }

    public final void disconnectFromRtmService() {
        if (rtmClient != null) {
            rtmClient.logout(null);
        }
        rtmUserId = null;
        // The logout is sent first, and then the shared call state held in EngineConfig is reset.
        config.reset();
    }

    public final void queryPeersOnlineStatus(String peerId) {
        // With no client, the method returns without firing any callback, so a screen waiting on
        // onPeerOnlineStatusQueried hears nothing.
        if (rtmClient == null) {
            return;
        }
        rtmClient.queryPeersOnlineStatus(Collections.singleton(peerId), new ResultCallback<Map<String, Boolean>>() {
            @Override
            public void onSuccess(Map<String, Boolean> status) {
                // A missing or null entry for the peer counts as offline, because only
                // Boolean.TRUE gives true.
                boolean online = Boolean.TRUE.equals(status.get(peerId));
                tell(handler -> handler.onPeerOnlineStatusQueried(peerId, online));
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // A failed query is reported as offline rather than as an error.
                tell(handler -> handler.onPeerOnlineStatusQueried(peerId, false));
            }
        });
    }

    public final void makeACall(String calleeId, String channel) {
        // The channel is stored even when there is no client and no invitation is sent.
        config.mChannel = channel;
        if (rtmClient == null) {
            return;
        }
        LocalInvitation invitation = rtmClient.getRtmCallManager().createLocalInvitation(calleeId);
        invitation.setChannelId(channel);
        // The invitation is kept so that hangupTheCall can cancel it and the call listener can
        // clear it when it ends.
        config.mInvitation = invitation;
        rtmClient.getRtmCallManager().sendLocalInvitation(invitation, null);
    }

    public final void answerTheCall(RemoteInvitation invitation) {
        if (invitation != null) {
            // The incoming invitation's channel becomes the shared channel for joining the call.
            config.mChannel = invitation.getChannelId();
            rtmClient.getRtmCallManager().acceptRemoteInvitation(invitation, null);
        }
    }

    /**
     * Refuses the patient's invitation handed in, with the response set on it, and cancels the
     * doctor's own invitation while it is unanswered.
     */
    public final void hangupTheCall(RemoteInvitation invitation) {
        if (invitation != null) {
            rtmClient.getRtmCallManager().refuseRemoteInvitation(invitation, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    // Refused screens are told only after the server confirms the refusal; a
                    // failure reports nothing.
                    tell(handler -> handler.onInvitationRefused(invitation));
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                }
            });
        }
        // An outgoing invitation that is still stored has not been answered, so it is cancelled.
        if (config.mInvitation != null) {
            rtmClient.getRtmCallManager().cancelLocalInvitation(config.mInvitation, null);
        }
        // Both invitation slots are cleared whatever happened above, so the next call starts with
        // none.
        config.mInvitation = null;
        config.mRemoteInvitation = null;
    }

    private void tell(java.util.function.Consumer<AGEventHandler> event) {
        // This loops over the same set EngineEventHandler uses for RTC events. Iterating that
        // copy-on-write set uses a snapshot, so a handler may register or remove itself during the
        // loop.
        for (AGEventHandler handler : eventHandler.handlers()) {
            event.accept(handler);
        }
    }

    public final void rateCall(int rating, String description) {
        // The rating is attached to the engine's current call id.
        getRtcEngine().rate(getRtcEngine().getCallId(), rating, description);
    }
}
