/*
 * Adds success and failure reports, failure carrying an exception, to message delivery.
 */
package pubsub;

public interface SubscribeCallback extends MessageListener {
    public void onSuccess(String str);

    public void onFailure(String str, Exception exc);
}
