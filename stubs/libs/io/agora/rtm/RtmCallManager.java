// Stand-in for the Agora RTM SDK (not served here): sends call invitations. The peer's device is
// taken to be reachable, so each invitation sent is reported received by the peer; whether the
// peer then joins the channel is for the RTC side to report.
package io.agora.rtm;

public class RtmCallManager {
    private RtmCallEventListener listener;

    RtmCallManager() {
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
}
