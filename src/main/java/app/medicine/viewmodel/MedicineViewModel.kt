/*
 * State for the medicine screens' MDM look-ups. The two fetch methods make a one-shot API call on
 * viewModelScope and set the outcome on their LiveData, while fetchMedicines only sets
 * searchQuery, which switchMap turns into a new Pager. The paging source receives this view model
 * as its DisableManualAdditionCallback, so it can change disableManualAddition, which the search
 * dialog reads.
 */
package app.medicine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData
import app.api.ApiClientFactory
import app.callbacks.DisableManualAdditionCallback
import app.medicine.pagination.MedicinePagingSource
import com.quatevio.doctors.common.AppAnalyticsEvents
import com.quatevio.doctors.csat.models.ApiResponseGeneric
import kotlinx.coroutines.launch

/**
 * The MDM drug look-ups of the medicine screens: the unique names and the compositions for a
 * form and name (mdm/getUniqueMedicineName, mdm/getComposition), and the paged medicine search
 * (app/medicine/doctorapp-medssearch). Each response is posted once: success with the body on
 * HTTP 200, otherwise an error.
 */
class MedicineViewModel : ViewModel(), DisableManualAdditionCallback {
    val medicineNameResponse = MutableLiveData<ApiResponseGeneric<Any?>>()
    val compositionResponse = MutableLiveData<ApiResponseGeneric<Any?>>()
    /**
     * Starts false, so manual addition is offered until the paging source reports otherwise.
     */
    val disableManualAddition = MutableLiveData(false)
    val searchQuery = MutableLiveData<String>()

    /**
     * The pages of the current search; each new query starts a new pager from offset 0.
     */
    val medicineList: LiveData<PagingData<Any>> = searchQuery.switchMap { query ->
        Pager(PagingConfig(pageSize = 20, enablePlaceholders = false)) {
            // A fresh MedicinePagingSource and API client are made whenever the pager asks for a
            // source, for example on refresh, each carrying the query of this pager. cachedIn
            // keeps loaded pages in viewModelScope, so an observer that comes back gets them
            // without a reload.
            MedicinePagingSource(ApiClientFactory().createApi(), query, this)
        }.liveData
    }.cachedIn(viewModelScope)

    fun fetchMedicineNames(form: String, medicineName: String) {
        viewModelScope.launch {
            // viewModelScope runs on the main thread, so setting value directly is allowed. Each
            // call sets one value, and whichever response arrives last wins.
            medicineNameResponse.value = try {
                val response = ApiClientFactory().createApi().fetchMedicineData(form, medicineName)
                // Any code other than 200, including 201 or 204, becomes an error with a fixed
                // message, and the HTTP details are not passed on.
                if (response.code() == 200) ApiResponseGeneric.success(response.body())
                else ApiResponseGeneric.error(Throwable("Something went wrong"))
            } catch (ex: Throwable) {
                // Network and parsing failures are logged, then turned into the same generic
                // error.
                AppAnalyticsEvents.logException(ex)
                ApiResponseGeneric.error(Throwable("Something went wrong"))
            }
        }
    }

    fun fetchCompositions(form: String, medicineName: String) {
        viewModelScope.launch {
            compositionResponse.value = try {
                val response = ApiClientFactory().createApi().fetchMedicineComposition(form, medicineName)
                if (response.code() == 200) ApiResponseGeneric.success(response.body())
                else ApiResponseGeneric.error(Throwable("Something went wrong"))
            } catch (ex: Throwable) {
                AppAnalyticsEvents.logException(ex)
                ApiResponseGeneric.error(Throwable("Something went wrong"))
            }
        }
    }

    fun fetchMedicines(query: String) {
        // Setting the same text again still emits, so switchMap builds a new pager and the search
        // restarts from the first page.
        searchQuery.value = query
    }

    override fun setDisableManualAddition(disableManualAddition: Boolean) {
        // postValue works from any thread, while setting value is allowed only on the main thread.
        this.disableManualAddition.postValue(disableManualAddition)
    }
}
