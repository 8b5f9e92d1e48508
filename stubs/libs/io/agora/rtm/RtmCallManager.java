// Stand-in for the Agora RTM SDK (not served here): sends call invitations. The peer's device is
// taken to be reachable, so each invitation sent is reported received by the peer; whether the
// peer then joins the channel is for the RTC side to report. A peer logged in on this device
// (RtmClient) receives it as a remote invitation.
package io.agora.rtm;

public class RtmCallManager {
    private final RtmClient client;
    private RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new Outgoing(calleeId);
    }

    public void sendLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        RtmClient.answer(() -> {
            if (callback != null) {
                callback.onSuccess(null);
            }
            if (listener != null) {
                listener.onLocalInvitationReceivedByPeer(invitation);
            }
            RtmClient callee = RtmClient.loggedIn.get(invitation.getCalleeId());
            if (callee != null && callee.getRtmCallManager().listener != null) {
                callee.getRtmCallManager().listener.onRemoteInvitationReceived(
                        new Incoming(client.userId, invitation.getChannelId(), invitation.getContent()));
            }
        });
    }

    private static final class Outgoing implements LocalInvitation {
        private final String calleeId;
        private String channelId;

        Outgoing(String calleeId) {
            this.calleeId = calleeId;
        }

        public String getCalleeId() {
            return calleeId;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getContent() {
            return null;
        }

        public String getResponse() {
            return "";
        }
    }

    private static final class Incoming implements RemoteInvitation {
        private final String callerId;
        private final String channelId;
        private final String content;
        private String response = "";

        Incoming(String callerId, String channelId, String content) {
            this.callerId = callerId;
            this.channelId = channelId;
            this.content = content;
        }

        public String getCallerId() {
            return callerId;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getContent() {
            return content;
        }

        public String getResponse() {
            return response;
        }

        public void setResponse(String response) {
            this.response = response;
        }
    }
}
