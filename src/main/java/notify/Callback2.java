/*
 * Callback taking no arguments and returning nothing, invoked through run.
 */
package notify;

public interface Callback2 {
    void run();
}
