/*
 * Loads doctor ratings, average ratings and consults by type from the API, each on a coroutine in
 * viewModelScope, and posts the outcome to that call's own LiveData. Each fetch builds a fresh API
 * client. An HTTP 200 becomes a success holding the body. Any other status, or any thrown error,
 * becomes a generic error, and only thrown errors are logged to analytics.
 */
package app.csat.viewmodels

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiClientFactory
import com.quatevio.doctors.common.AppAnalyticsEvents
import com.quatevio.doctors.csat.models.ApiResponseGeneric
import com.quatevio.doctors.csat.models.ConsultsByTypeRequest
import com.quatevio.doctors.csat.models.DoctorAverageRatingsRequest
import com.quatevio.doctors.csat.models.DoctorRatingsRequest
import kotlinx.coroutines.launch

class CsatViewModel : ViewModel() {
    val isLoadingRatings: ObservableBoolean = ObservableBoolean(false)
    val isLoadingConsults: ObservableBoolean = ObservableBoolean(false)
    /**
     * Each result LiveData keeps only the last value set, so overlapping calls to one fetch leave
     * whichever finished last.
     */
    val doctorRatingsResult = MutableLiveData<ApiResponseGeneric<Any?>>()
    val averageRatingsResult = MutableLiveData<ApiResponseGeneric<Any?>>()
    val consultsResult = MutableLiveData<ApiResponseGeneric<Any?>>()

    fun fetchDoctorRatings(
        request: DoctorRatingsRequest
    ) {
        viewModelScope.launch {
            // The try expression yields the response. On a throw, the catch sets the error, logs
            // it and returns from the launch, so the status check below runs only after a
            // completed call.
            val response = try {
                val api = ApiClientFactory().createApi()
                api.fetchDoctorRatings(request)
            } catch (ex: Throwable) {
                doctorRatingsResult.value =
                    ApiResponseGeneric.error(Throwable("something went wrong"))
                AppAnalyticsEvents.logException(ex)
                return@launch
            }
            // Only exactly 200 counts, so a 204 becomes an error, while a 200 with a null body
            // still gives a success holding null.
            if (response.code() == 200)
                doctorRatingsResult.value = ApiResponseGeneric.success(response.body())
            else
                doctorRatingsResult.value =
                    ApiResponseGeneric.error(Throwable("something went wrong"))
        }
    }

    /**
     * Same flow as fetchDoctorRatings, writing to averageRatingsResult.
     */
    fun fetchAverageDoctorRatings(
        request: DoctorAverageRatingsRequest
    ) {
        viewModelScope.launch {
            val response = try {
                val api = ApiClientFactory().createApi()
                api.fetchAverageDoctorRatings(request)
            } catch (ex: Throwable) {
                averageRatingsResult.value =
                    ApiResponseGeneric.error(Throwable("something went wrong"))
                AppAnalyticsEvents.logException(ex)
                return@launch
            }
            if (response.code() == 200)
                averageRatingsResult.value = ApiResponseGeneric.success(response.body())
            else
                averageRatingsResult.value =
                    ApiResponseGeneric.error(Throwable("something went wrong"))
        }
    }

    /**
     * Same flow again, writing to consultsResult.
     */
    fun fetchDoctorConsultsByType(
        request: ConsultsByTypeRequest
    ) {
        viewModelScope.launch {
            val response = try {
                val api = ApiClientFactory().createApi()
                api.fetchDoctorConsultsByType(request)
            } catch (ex: Throwable) {
                consultsResult.value =
                    ApiResponseGeneric.error(Throwable("something went wrong"))
                AppAnalyticsEvents.logException(ex)
                return@launch
            }
            if (response.code() == 200)
                consultsResult.value = ApiResponseGeneric.success(response.body())
            else
                consultsResult.value =
                    ApiResponseGeneric.error(Throwable("something went wrong"))
        }
    }
}
