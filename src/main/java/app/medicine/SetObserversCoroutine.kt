/*
 * Collects the fragment adapter's paging load states. Whenever a refresh stops loading, it hides
 * the loader and shows either the empty state or the result list. It suspends while collection
 * runs and does nothing if the adapter is null.
 */
package app.medicine

import android.view.View
import kotlinx.coroutines.flow.collectLatest
import androidx.paging.LoadState

internal suspend fun setObservers(fragment: MDMSearchDialogFragment) {
    fragment.adapter?.loadStateFlow?.collectLatest { loadStates ->
        if (loadStates.refresh != LoadState.Loading) {

            if (fragment.scrollToTop) fragment.binding.rvMedicineSearch.scrollToPosition(
                0
            )

            fragment.binding.pbLoader.visibility = View.GONE

            if (fragment.adapter?.itemCount == 0) {
                // Only queries over two characters, such as three letters, hide and clear the
                // list; null text counts as length 0.
                if ((fragment.binding.etSearchBox.text?.length ?: 0) > 2) {
                    fragment.binding.rvMedicineSearch.visibility = View.GONE
                    fragment.clearSearchResults()
                }
                fragment.showEmptyState()
            } else {
                if ((fragment.binding.etSearchBox.text?.length ?: 0) > 2) {
                    fragment.binding.rvMedicineSearch.visibility = View.VISIBLE
                    fragment.binding.llAddManually.visibility = View.GONE
                    fragment.binding.clRecentSearches.visibility = View.GONE
                }
            }
        }
    }
}
