/*
 * On any scroll state change, including idle, hides the keyboard and clears the search-in-progress
 * flag.
 */
package app.medicine

import androidx.recyclerview.widget.RecyclerView

internal class ScrollStateListener(private val dialog: MDMSearchDialogFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        dialog.hideKeyboard()
        dialog.setSearchInProgress(false)
    }
}
