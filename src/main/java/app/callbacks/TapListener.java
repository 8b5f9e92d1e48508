/*
 * Single-method callback invoked on a tap, with no arguments.
 */
package app.callbacks;

public interface TapListener {

    void onTap();
}
