/*
 * Callback reporting a list position together with its new selection state.
 */
package app.callbacks;

public interface SelectionListener {

    void onItemSelectionChanged(int position, boolean selected);
}
