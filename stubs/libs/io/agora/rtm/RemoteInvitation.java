// Stand-in for the Agora RTM SDK (not served here): a call invitation that this side received;
// setResponse sets the answer sent back with accept or refuse.
package io.agora.rtm;

public interface RemoteInvitation {
    String getCallerId();

    String getChannelId();

    String getContent();

    String getResponse();

    void setResponse(String response);
}
