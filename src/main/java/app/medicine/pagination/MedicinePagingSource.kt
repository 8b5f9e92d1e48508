/*
 * Loads medicine search results for the Paging library with an item offset as page key, building a
 * request from query, offset and load size and paging only forward. Every load also pushes the
 * response's disableManualAddition flag to the view model, or false when the call fails.
 */
package app.medicine.pagination

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.callbacks.DisableManualAdditionCallback
import com.quatevio.doctors.csat.retrofit.APIInterface
import com.quatevio.doctors.summary.activities.ui.addmedicine.model.MedicineNewMDMRequestModel
import app.medicine.viewmodel.MedicineViewModel

class MedicinePagingSource(
    private val apiService: APIInterface,
    private val searchQuery: String,
    disableManualAdditionCallback: MedicineViewModel
) : PagingSource<Int, Any>() {

    private val disableManualAdditionCallback: DisableManualAdditionCallback = disableManualAdditionCallback

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        return try {
            val from = params.key ?: 0
            val size = params.loadSize

            // An empty query returns an empty page with no keys and makes no network call.
            if (searchQuery.isEmpty()) {
                return LoadResult.Page(emptyList(), null, null)
            }

            val medicineRequest = MedicineNewMDMRequestModel(
                key = searchQuery,
                from = from,
                size = size
            )

            val response = apiService.fetchMedicineDataList(
                medicineRequest.from,
                medicineRequest.size,
                medicineRequest.key
            )

            val items = response.body()?.message ?: emptyList()
            val disableManualAddition = response.body()?.disableManualAddition ?: false

            disableManualAdditionCallback.setDisableManualAddition(disableManualAddition)

            // The offset grows by loadSize: a null key with size 20 gives from 0 and next key 20,
            // and an empty page ends paging.
            LoadResult.Page(
                data = items,
                prevKey = null,
                nextKey = if (items.isEmpty()) null else from + size
            )
        } catch (e: Exception) {
            disableManualAdditionCallback.setDisableManualAddition(false)
            LoadResult.Error(e)
        }
    }

    /**
     * Returning null makes a refresh start again from offset 0.
     */
    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {
        return null
    }
}
