// Stand-in for the Agora RTM SDK (not served here): sends call invitations and answers them. The
// peer's device is taken to be reachable, so each invitation sent is reported received by the
// peer; whether the peer then joins the channel is for the RTC side to report. A peer logged in on
// this device (RtmClient) receives it as a remote invitation, and its accept or refuse (with the
// response set on it), or the caller's cancel, reaches both sides, each a round trip later.
package io.agora.rtm;

import java.util.function.Consumer;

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
            tell(l -> l.onLocalInvitationReceivedByPeer(invitation));
            RtmClient callee = RtmClient.loggedIn.get(invitation.getCalleeId());
            if (callee != null) {
                Outgoing sent = (Outgoing) invitation;
                sent.received = new Incoming(this, callee.getRtmCallManager(), sent);
                callee.getRtmCallManager().tell(l -> l.onRemoteInvitationReceived(sent.received));
            }
        });
    }

    public void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, callback, true);
    }

    public void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, callback, false);
    }

    private void answer(RemoteInvitation invitation, ResultCallback<Void> callback, boolean accept) {
        Incoming received = (Incoming) invitation;
        RtmClient.answer(() -> {
            if (callback != null) {
                callback.onSuccess(null);
            }
            received.sent.response = received.response;
            if (accept) {
                tell(l -> l.onRemoteInvitationAccepted(received));
                received.caller.tell(l -> l.onLocalInvitationAccepted(received.sent, received.response));
            } else {
                tell(l -> l.onRemoteInvitationRefused(received));
                received.caller.tell(l -> l.onLocalInvitationRefused(received.sent, received.response));
            }
        });
    }

    public void cancelLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        Outgoing sent = (Outgoing) invitation;
        RtmClient.answer(() -> {
            if (callback != null) {
                callback.onSuccess(null);
            }
            tell(l -> l.onLocalInvitationCanceled(sent));
            if (sent.received != null) {
                sent.received.callee.tell(l -> l.onRemoteInvitationCanceled(sent.received));
            }
        });
    }

    private void tell(Consumer<RtmCallEventListener> event) {
        if (listener != null) {
            event.accept(listener);
        }
    }

    private static final class Outgoing implements LocalInvitation {
        private final String calleeId;
        private String channelId;
        private String response = "";
        private Incoming received;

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

        /**
         * Content is never set in this stub, so getContent always gives null, unlike the RTM SDK,
         * where it returns what setContent stored.
         */
        public String getContent() {
            return null;
        }

        public String getResponse() {
            return response;
        }
    }

    private static final class Incoming implements RemoteInvitation {
        private final RtmCallManager caller;
        private final RtmCallManager callee;
        private final Outgoing sent;
        private final String callerId;
        private String response = "";

        Incoming(RtmCallManager caller, RtmCallManager callee, Outgoing sent) {
            this.caller = caller;
            this.callee = callee;
            this.sent = sent;
            this.callerId = caller.client.userId;
        }

        public String getCallerId() {
            return callerId;
        }

        public String getChannelId() {
            return sent.getChannelId();
        }

        public String getContent() {
            return sent.getContent();
        }

        public String getResponse() {
            return response;
        }

        public void setResponse(String response) {
            this.response = response;
        }
    }
}
