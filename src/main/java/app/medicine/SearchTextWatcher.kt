/*
 * Drives the medicine search dialog's views from the search field. Before each edit, it shows or
 * hides the result list by the length of the old text. After each edit, it either starts a search
 * with the uppercased text or falls back to the recent-searches view.
 */
package app.medicine

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import java.util.Locale

internal class SearchTextWatcher(private val dialog: MDMSearchDialogFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        if(s.length < 2){
            dialog.binding.rvMedicineSearch.visibility = View.GONE
        }else{
            dialog.binding.rvMedicineSearch.visibility = View.VISIBLE
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
    override fun afterTextChanged(s: Editable) {
        // Locale.ROOT makes the uppercasing the same whatever the device locale is.
        val query = s.toString().uppercase(Locale.ROOT)

        // A search needs at least three characters: "ab" takes the else branch and shows recent
        // searches, while "abc" searches for "ABC".
        if (query.isNotEmpty() && query.length > 2) {
            dialog.binding.pbLoader.visibility = View.VISIBLE
            dialog.binding.rvMedicineSearch.visibility = View.VISIBLE
            dialog.binding.crossBtn.visibility = View.VISIBLE
            dialog.binding.tvNoRecentItems.visibility = View.GONE
            dialog.binding.clRecentSearches.visibility = View.GONE
            dialog.setSearchInProgress(true)
            dialog.searchMedicines(query)
        } else {
            dialog.binding.pbLoader.visibility = View.GONE
            dialog.binding.crossBtn.visibility = View.GONE
            dialog.binding.llAddManually.visibility = View.GONE
            dialog.binding.tvNoRecentItems.visibility = View.VISIBLE
            dialog.binding.rvMedicineSearch.visibility = View.GONE
            dialog.showRecentSearches()
        }
    }
}
