/*
 * Lists five subscription states: initial, request sent, subscribed, unsubscribed, failed.
 */
package pubsub;

public enum SubscriptionState {
    INITIAL,
    SUBSCRIBE_SENT,
    SUBSCRIBED,
    UNSUBSCRIBED,
    FAILED
}
