// Stand-in for the Agora RTM SDK (not served here): what the call manager reports about the
// invitations this side sent.
package io.agora.rtm;

public interface RtmCallEventListener {
    void onLocalInvitationReceivedByPeer(LocalInvitation invitation);
}
