/*
 * Receives two int notifications: a changed position and a changed step index.
 */
package app.callback;

public interface PageListener {
    void onPositionChanged(int pos);

    void onStepChanged(int index);
}
