/*
 * Holds call-session settings: user id, channel, outgoing and incoming invitations and video
 * dimensions. reset() clears the invitations and channel but keeps uid and dimensions.
 */
package com.quatevio.doctors.videovoip.model;

import io.agora.rtc2.video.VideoEncoderConfiguration;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

public class EngineConfig {

    public int mUid;
    public String mChannel;
    LocalInvitation mInvitation;
    public RemoteInvitation mRemoteInvitation;
    VideoEncoderConfiguration.VideoDimensions mVideoDimension;

    EngineConfig() {

    }

    public void reset()
    {
        mInvitation=null;
        mRemoteInvitation=null;
        mChannel=null;
   }
}
