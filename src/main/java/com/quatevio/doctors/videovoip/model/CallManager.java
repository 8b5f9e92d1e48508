package com.quatevio.doctors.videovoip.model;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import io.agora.rtm.RemoteInvitation;

/**
 * The call worker that ApplicationValues.startWorkerThread starts once per process: it owns the RTC
 * engine, the shared call state (EngineConfig) and the event handler that call screens register
 * with. The signalling (RTM) calls keep the call state only: no RTM client is part of this build.
 */
public class CallManager {
    private final Context context;
    private final EngineConfig config = new EngineConfig();
    private final EngineEventHandler eventHandler = new EngineEventHandler();
    private RtcEngine rtcEngine;
    private String rtmUserId;

    public CallManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public final EngineConfig getEngineConfig() {
        return config;
    }

    public final EngineEventHandler getEventHandler() {
        return eventHandler;
    }

    public RtcEngine getRtcEngine() {
        if (rtcEngine == null) {
            rtcEngine = RtcEngine.create(context, "", eventHandler);
            rtcEngine.enableVideo();
        }
        return rtcEngine;
    }

    public final void configEngine(VideoEncoderConfiguration.VideoDimensions dimensions,
                                   String encryptionKey, String encryptionMode) {
        config.mVideoDimension = dimensions;
        getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(dimensions,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE));
    }

    public final void preview(boolean start, SurfaceView view, int uid) {
        if (start) {
            getRtcEngine().setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            getRtcEngine().startPreview();
        } else {
            getRtcEngine().stopPreview();
        }
    }

    public final void joinChannel(String channel, int uid) {
        config.mChannel = channel;
        config.mUid = uid;
        getRtcEngine().joinChannel(null, channel, "", uid);
    }

    public final void leaveChannel(String channel) {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
        config.mChannel = null;
    }

    public final void connectToRtmService(String userId) {
        rtmUserId = userId;
    }

    public final void disconnectFromRtmService() {
        rtmUserId = null;
        config.reset();
    }

    public final void queryPeersOnlineStatus(String peerId) {
    }

    public final void makeACall(String calleeId, String channel) {
        config.mChannel = channel;
    }

    public final void answerTheCall(RemoteInvitation invitation) {
        if (invitation != null) {
            config.mChannel = invitation.getChannelId();
        }
    }

    public final void hangupTheCall(RemoteInvitation invitation) {
        config.mInvitation = null;
        config.mRemoteInvitation = null;
    }

    public final void rateCall(int rating, String description) {
        getRtcEngine().rate(getRtcEngine().getCallId(), rating, description);
    }
}
