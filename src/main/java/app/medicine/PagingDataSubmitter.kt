/*
 * Submits each PagingData to the dialog's adapter under the dialog's lifecycle, and does nothing
 * while the adapter is null.
 */
package app.medicine

import androidx.paging.PagingData

internal class PagingDataSubmitter(private val dialog: MDMSearchDialogFragment) : Function1<PagingData<Any>, Unit> {
    override fun invoke(pagingData: PagingData<Any>) {
        dialog.adapter?.submitData(dialog.lifecycle, pagingData)
    }
}
