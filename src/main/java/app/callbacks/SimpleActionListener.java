/*
 * Callback with two no-argument actions, retry and refresh.
 */
package app.callbacks;

public interface SimpleActionListener {

    void onRetry();

    void onRefresh();
}
