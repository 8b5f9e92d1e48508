// Stand-in for the Agora RTM SDK (not served here): a call invitation that this side sent.
package io.agora.rtm;

public interface LocalInvitation {
    String getCalleeId();

    String getChannelId();

    void setChannelId(String channelId);

    String getContent();

    String getResponse();
}
