/*
 * Fetches the surgery list from the API on a coroutine in viewModelScope and posts a success with
 * the body, or an error, to surgeryListResult.
 */
package app.csat.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiClientFactory
import com.quatevio.doctors.common.AppAnalyticsEvents
import com.quatevio.doctors.csat.models.ApiResponseGeneric
import kotlinx.coroutines.launch

class SurgeryViewModel : ViewModel() {
    val surgeryListResult = MutableLiveData<ApiResponseGeneric<Any?>>()

    fun fetchSurgeryList() {
        viewModelScope.launch {
            // Any throw, including one from building the client, sets the error, is logged to
            // analytics and ends the coroutine before the status check.
            val response = try {
                val api = ApiClientFactory().createApi()
                api.fetchSurgeryList()
            } catch (ex: Throwable) {
                surgeryListResult.value =
                    ApiResponseGeneric.error(Throwable("Something went wrong"))
                AppAnalyticsEvents.logException(ex)
                return@launch
            }
            // Only status 200 is a success.
            if (response.code() == 200)
                surgeryListResult.value = ApiResponseGeneric.success(response.body())
            else
                surgeryListResult.value =
                    ApiResponseGeneric.error(Throwable("Something went wrong"))
        }
    }
}
