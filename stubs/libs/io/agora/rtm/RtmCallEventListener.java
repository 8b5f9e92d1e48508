// Stand-in for the Agora RTM SDK (not served here): what the call manager reports about the
// invitations this side sent and received.
package io.agora.rtm;

public interface RtmCallEventListener {
    void onLocalInvitationReceivedByPeer(LocalInvitation invitation);

    void onRemoteInvitationReceived(RemoteInvitation invitation);
}
