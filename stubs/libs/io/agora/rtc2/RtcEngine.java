// Stand-in for the Agora RTC engine (io.agora.rtc:full-sdk:4.2.6 is served, but its
// RtcEngine.create loads native Android libraries that cannot run here). This class takes the
// place of the SDK's io.agora.rtc2.RtcEngine (it is compiled over the one unpacked from the AAR),
// so the project's code keeps calling the SDK's API, while the SDK's other classes (event
// handler, video canvas, encoder configuration, video frames) stay the real ones. It sends no
// media: joinChannel reports the channel joined and leaveChannel reports it left, to the event
// handler given to create; the other calls are accepted and answer 0 (success).
package io.agora.rtc2;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc2.internal.EncryptionConfig;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

public class RtcEngine {
    private static RtcEngine instance;
    private final IRtcEngineEventHandler handler;
    private String channel;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        this.channel = channelName;
        if (handler != null) {
            handler.onJoinChannelSuccess(channelName, uid, 0);
        }
        return 0;
    }

    public int leaveChannel() {
        if (channel != null && handler != null) {
            handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        }
        channel = null;
        return 0;
    }

    public int enableEncryption(boolean enabled, EncryptionConfig config) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public String getCallId() {
        return "";
    }

    public int rate(String callId, int rating, String description) {
        return 0;
    }
}
