// Stand-in for the Agora RTM SDK (not served here): what the call manager reports about the
// invitations this side sent (local) and received (remote), and how each was answered.
package io.agora.rtm;

public interface RtmCallEventListener {
    void onLocalInvitationReceivedByPeer(LocalInvitation invitation);

    default void onLocalInvitationAccepted(LocalInvitation invitation, String response) {
    }

    default void onLocalInvitationRefused(LocalInvitation invitation, String response) {
    }

    default void onLocalInvitationCanceled(LocalInvitation invitation) {
    }

    default void onLocalInvitationFailure(LocalInvitation invitation, int errorCode) {
    }

    void onRemoteInvitationReceived(RemoteInvitation invitation);

    default void onRemoteInvitationAccepted(RemoteInvitation invitation) {
    }

    default void onRemoteInvitationRefused(RemoteInvitation invitation) {
    }

    default void onRemoteInvitationCanceled(RemoteInvitation invitation) {
    }

    default void onRemoteInvitationFailure(RemoteInvitation invitation, int errorCode) {
    }
}
