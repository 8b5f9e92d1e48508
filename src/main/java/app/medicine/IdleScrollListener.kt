/*
 * Hides the search dialog's keyboard when the user starts dragging the list.
 */
package app.medicine

import androidx.recyclerview.widget.RecyclerView

internal class IdleScrollListener(private val dialog: MDMSearchDialogFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        // Only the start of a drag counts; settling and idle changes do nothing.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            dialog.hideKeyboard()
        }
    }
}
