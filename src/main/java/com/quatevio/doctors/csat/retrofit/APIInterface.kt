/*
 * Declares the Retrofit endpoints for consult counts, doctor ratings, surgery categories, event
 * logging and medicine lookups. Every method is a suspend function, so it must be called from a
 * coroutine, and Retrofit builds each request from the annotations. Most methods return
 * Response<T>, so the caller reads the HTTP status and a possibly null body, and error codes do
 * not throw. Relative paths resolve against the base URL the Retrofit instance was built with,
 * while two methods give absolute URLs that bypass it.
 */
package com.quatevio.doctors.csat.retrofit

import com.quatevio.doctors.csat.models.AverageRatingResponse
import com.quatevio.doctors.csat.models.ConsultsByTypeRequest
import com.quatevio.doctors.csat.models.ConsultsByTypeResponse
import com.quatevio.doctors.csat.models.DoctorAverageRatingsRequest
import com.quatevio.doctors.csat.models.DoctorRatingsRequest
import com.quatevio.doctors.csat.models.RatingsResponseModel
import com.quatevio.doctors.data.mdm.models.MedicineCompositionResponseModel
import com.quatevio.doctors.data.mdm.models.MedicineDataResponseModel
import com.quatevio.doctors.summary.activities.ui.addmedicine.model.MedicineMessage
import com.quatevio.doctors.summary.objects.SurgeryListResponse

import java.util.HashMap

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface APIInterface {
    /**
     * The converter that the Retrofit instance is configured with serializes the request object
     * into the POST body.
     */
    @POST("consult/fetchDoctorConsultsForByType")
    suspend fun fetchDoctorConsultsByType(
        @Body request: ConsultsByTypeRequest
    ): Response<ConsultsByTypeResponse>

    @POST("doctorRating/viewAvgRatingsCount")
    suspend fun fetchAverageDoctorRatings(
        @Body request: DoctorAverageRatingsRequest
    ): Response<AverageRatingResponse>

    /**
     * Ratings come back one page at a time, and the rating field of the body holds the page and
     * the next page number.
     */
    @POST("doctorRating/viewRatings")
    suspend fun fetchDoctorRatings(
        @Body request: DoctorRatingsRequest
    ): Response<RatingsResponseModel>

    @GET("https://mobileapi.example/consult/getSurgeryCategories")
    suspend fun fetchSurgeryList(): Response<SurgeryListResponse>

    /**
     * Returns the raw body instead of Response, so a non-2xx reply is thrown from the call as an
     * HttpException.
     */
    @POST("https://events.example/event")
    suspend fun postEventLogs(@Body body: HashMap<String, Any>): ResponseBody

    /**
     * Retrofit URL-encodes both query values, and fetchMedicineComposition takes the same pair.
     */
    @GET("mdm/getUniqueMedicineName")
    suspend fun fetchMedicineData(
        @Query("form") form: String,
        @Query("medicineName") medicineName: String
    ): Response<MedicineDataResponseModel>

    @GET("mdm/getComposition")
    suspend fun fetchMedicineComposition(
        @Query("form") form: String,
        @Query("medicineName") medicineName: String
    ): Response<MedicineCompositionResponseModel>

    /**
     * Retrofit appends from, size and key as query parameters in the order they are declared.
     */
    @GET("app/medicine/doctorapp-medssearch")
    suspend fun fetchMedicineDataList(
        @Query("from") from: Int,
        @Query("size") size: Int,
        @Query("key") key: String
    ): Response<MedicineMessage>
}
