/*
 * Waits 500 ms, then has the view model fetch medicines for the query.
 */
package app.medicine

import kotlinx.coroutines.delay

internal class SearchDebounceJob(
    private val dialog: MDMSearchDialogFragment,
    private val query: String
) {

    suspend fun execute() {
        delay(500)
        dialog.viewModel.fetchMedicines(query)
    }
}
