/*
 * Receives each delivered Message2 through a single onMessage call.
 */
package pubsub;

public interface MessageListener {
    public void onMessage(Message2 message);
}
